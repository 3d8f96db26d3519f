/*
 * Finds the ViewModelStoreOwner registered on the view tree of the composition's current Android
 * View, read from the LocalView composition local.
 */
package app.viewmodel.compose;

import android.view.View;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;

public abstract class ViewTreeOwnerKt {
    public static final ViewModelStoreOwner findViewTreeViewModelStoreOwner(Composer composer, int changed) {
        // The replaceable group opened here must be closed by endReplaceableGroup before
        // returning, and trace events are emitted only while a trace is running.
        composer.startReplaceableGroup(1382572291);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1382572291, changed, -1, "androidx.lifecycle.viewmodel.compose.findViewTreeViewModelStoreOwner (LocalViewModelStoreOwner.android.kt:25)");
        }
        // Gives null when no owner is set on the view or its ancestors.
        ViewModelStoreOwner owner = ViewTreeViewModelStoreOwner.get((View) composer.consume(AndroidCompositionLocals_androidKt.getLocalView()));
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceableGroup();
        return owner;
    }
}

package app.viewmodel.compose;

import android.view.View;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.b0_2;

public abstract class ViewTreeOwnerKt {
    public static final ViewModelStoreOwner findViewTreeViewModelStoreOwner(Composer composer, int changed) {
        composer.f(1382572291);
        if (androidx.compose.runtime.d_2.H()) {
            androidx.compose.runtime.d_2.Q(1382572291, changed, -1, "androidx.lifecycle.viewmodel.compose.findViewTreeViewModelStoreOwner (LocalViewModelStoreOwner.android.kt:25)");
        }
        // Looks up the owner from the view the composition is hosted in, so the result follows
        // that view rather than any composition-local override.
        ViewModelStoreOwner owner = b0_2.a((View) composer.B(AndroidCompositionLocals_androidKt.j()));
        if (androidx.compose.runtime.d_2.H()) {
            androidx.compose.runtime.d_2.P();
        }
        composer.P();
        return owner;
    }
}

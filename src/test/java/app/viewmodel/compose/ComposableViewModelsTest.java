/*
 * Checks from Java that a composition hosted by an activity finds the activity as its view tree
 * ViewModelStoreOwner. It also checks that composeViewModel and createViewModelFromJavaClass
 * return the same Counter through that owner.
 */
package app.viewmodel.compose;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.navigation.Counter;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComposableViewModelsTest {

    @Test
    public void compositionFindsTheHostsStoreAndItsViewModels() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // The composition runs inside the lambda, so its results are passed out through this
        // array: the owner, then each ViewModel.
        Object[] seen = new Object[3];
        ComposeView view = new ComposeView(activity);
        view.setContent((Composer composer, Integer changed) -> {
            // From Java each composable takes the composer and its trailing int arguments
            // explicitly; zeros pass no changed or default bits.
            ViewModelStoreOwner owner = ViewTreeOwnerKt.findViewTreeViewModelStoreOwner(composer, 0);
            seen[0] = owner;
            seen[1] = ViewModelFactoryKt.composeViewModel(JvmClassMappingKt.getKotlinClass(Counter.class), owner, null, null, CreationExtras.Empty.INSTANCE, composer, 0, 0);
            // Same owner, class and null key as the call above, so the store hands back the same
            // instance.
            seen[2] = ViewModelFactoryKt.createViewModelFromJavaClass(Counter.class, owner, null, null, CreationExtras.Empty.INSTANCE, composer, 0, 0);
            return Unit.INSTANCE;
        });
        // Attaching the view to the activity makes the activity its view tree owner. Idling the
        // main looper then runs the composition before the asserts.
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, seen[0]);
        assertTrue(seen[1] instanceof Counter);
        assertSame(seen[1], seen[2]);
    }
}

/*
 * Static forwards from Java to the Compose ViewModelKt helpers, adding no logic of their own.
 */
package app.viewmodel.compose;

import androidx.compose.runtime.Composer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.compose.ViewModelKt;

import kotlin.reflect.KClass;

public abstract class ViewModelFactoryKt {
    public static final ViewModel composeViewModel(KClass kClass, ViewModelStoreOwner viewModelStoreOwner, String key, ViewModelProvider.Factory factory, CreationExtras creationExtras, Composer composer, int changed, int defaults) {
        // Composable path: the Composer and the changed and defaults ints are forwarded as
        // received, and the ViewModel is scoped to the given store owner.
        return ViewModelKt.viewModel(kClass, viewModelStoreOwner, key, factory, creationExtras, composer, changed, defaults);
    }

    public static final ViewModel createViewModel(ViewModelStoreOwner viewModelStoreOwner, KClass kClass, String key, ViewModelProvider.Factory factory, CreationExtras creationExtras) {
        // Takes the owner first and no Composer, so it needs no composition.
        return ViewModelKt.get(viewModelStoreOwner, kClass, key, factory, creationExtras);
    }

    /**
     * Same as composeViewModel but identifies the ViewModel type by a Java Class instead of a
     * KClass.
     */
    public static final ViewModel createViewModelFromJavaClass(Class cls, ViewModelStoreOwner viewModelStoreOwner, String key, ViewModelProvider.Factory factory, CreationExtras creationExtras, Composer composer, int changed, int defaults) {
        return ViewModelKt.viewModel(cls, viewModelStoreOwner, key, factory, creationExtras, composer, changed, defaults);
    }
}

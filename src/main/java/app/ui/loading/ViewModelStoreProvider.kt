/*
 * Exposes the owner's ViewModelStore as a lambda, reading the lazy owner only when invoked.
 */
package app.ui.loading

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

/**
 * Provides a [ViewModelStore].
 */
class ViewModelStoreProvider(
        private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerLazy.value.viewModelStore
}

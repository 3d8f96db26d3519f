/*
 * Wraps an owner producer as a lambda; each call runs the producer, with no caching of its own.
 */
package app.ui.loading

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Provides a [ViewModelStoreOwner] from a producer.
 */
class StoreOwnerProvider(
        private val provider: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return provider.invoke()
    }
}

/*
 * Supplies CreationExtras as a lambda: the explicit producer wins, otherwise the owner's default
 * extras are used.
 */
package app.ui.loading

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

/**
 * Provides [CreationExtras].
 */
class CreationExtrasProvider (
        private val extrasProducer: (() -> CreationExtras)?,
        private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * The lazy owner is read only when no producer was given; an owner without a default factory
     * yields CreationExtras.Empty.
     */
    override fun invoke():CreationExtras = extrasProducer?.invoke()
            ?: (ownerLazy.value as? HasDefaultViewModelProviderFactory)
                    ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}

/*
 * Builds redirect-action components as Android ViewModels kept in the owner's ViewModel store. get
 * and createComponentForOwner narrow their inputs by casting and delegate to
 * createComponentWithProvider. That method wraps a fresh RedirectResultHolder, the configuration
 * and the application in a RedirectViewModelFactory, then asks ViewModelProvider for the
 * RedirectViewModel. The provider calls the factory only when the store holds no RedirectViewModel
 * yet, so later calls return the existing instance with its original holder and configuration.
 */
package app.redirect

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.adyen.checkout.components.ActionComponentProvider
import com.adyen.checkout.components.base.Configuration
import com.adyen.checkout.components.model.payments.response.Action
import com.adyen.checkout.redirect.RedirectConfiguration

/**
 * Provides [RedirectViewModel] instances for redirect actions.
 */
class RedirectComponentFactory : ActionComponentProvider {

    /**
     * Read by canHandleAction; a new one-item list is built on every access.
     */
    val supportedTypes: List<String>
        get() = listOf("redirect")

    // Handles only actions whose type is listed in supportedTypes
    override fun canHandleAction(action: Action): Boolean = action.type in supportedTypes

    override fun requiresView(action: Action): Boolean = false

    override fun providesDetails(): Boolean = true

    fun createComponentForOwner(
        owner: SavedStateRegistryOwner,
        application: Application,
        configuration: RedirectConfiguration
    ): RedirectViewModel {
        // The owner must also be a ViewModelStoreOwner, such as an activity or fragment, or this
        // cast throws ClassCastException.
        return createComponentWithProvider(
            owner,
            owner as ViewModelStoreOwner,
            application,
            configuration,
            null
        )
    }

    fun createComponentWithProvider(
        savedStateRegistryOwner: SavedStateRegistryOwner,
        viewModelStoreOwner: ViewModelStoreOwner,
        application: Application,
        configuration: RedirectConfiguration,
        defaultArgs: Bundle?
    ): RedirectViewModel {
        val resultHolder = RedirectResultHolder()
        val viewModelFactory = RedirectViewModelFactory(
            savedStateRegistryOwner,
            defaultArgs,
            application,
            configuration,
            resultHolder
        )
        return ViewModelProvider(viewModelStoreOwner, viewModelFactory).get(RedirectViewModel::class.java)
    }

    override fun get(
        owner: SavedStateRegistryOwner,
        application: Application,
        configuration: Configuration
    ): RedirectViewModel {
        // Throws ClassCastException when configuration is any other Configuration subtype.
        return createComponentForOwner(
            owner,
            application,
            configuration as RedirectConfiguration
        )
    }

    class RedirectViewModelFactory(
        owner: SavedStateRegistryOwner,
        defaultArgs: Bundle?,
        private val application: Application,
        private val configuration: RedirectConfiguration,
        private val resultHolder: RedirectResultHolder
    ) :
        AbstractSavedStateViewModelFactory(owner, defaultArgs) {
        /**
         * Ignores key and modelClass: every request yields a RedirectViewModel built from the
         * restored SavedStateHandle and the values captured when the factory was constructed.
         */
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            @Suppress("UNCHECKED_CAST")
            return RedirectViewModel(
                handle,
                application,
                configuration,
                resultHolder
            ) as T
        }
    }
}

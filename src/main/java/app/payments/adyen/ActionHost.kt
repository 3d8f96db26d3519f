/*
 * Implementers receive each action the payment flow needs them to perform.
 */
package app.payments.adyen

import com.adyen.checkout.components.model.payments.response.Action

/**
 * A screen that can run a payment's next action (a redirect, a challenge) for the Adyen provider.
 */
interface ActionHost {
    fun handleAction(action: Action)
}

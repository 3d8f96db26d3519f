/*
 * Holds the results that a provider resumes a payment with.
 */
package cynelia.com.occasio.payments.providers

import com.adyen.checkout.components.ActionComponentData

import cynelia.com.occasio.payments.data.order.OrderInformation

/**
 * What a provider needs to go on with a payment after its next action (a redirect, a challenge)
 * has run.
 */
sealed class NextActionData {
    /**
     * Built after a redirect returns, pairing its details with the order being paid.
     */
    class AdyenNextActionData(val action: ActionComponentData, val orderInformation: OrderInformation) : NextActionData()
}

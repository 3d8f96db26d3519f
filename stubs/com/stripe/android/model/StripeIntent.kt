// Stand-in for Stripe's StripeIntent (com.stripe:stripe-android, not served): an intent and where it
// stands.
package com.stripe.android.model

interface StripeIntent {
    val id: String?
    val status: Status?

    enum class Status {
        Canceled, Processing, RequiresAction, RequiresConfirmation, RequiresPaymentMethod, Succeeded, RequiresCapture
    }
}

// Stand-in for Stripe's ConfirmPaymentIntentParams (com.stripe:stripe-android, not served): which
// intent to confirm with which payment method.
package com.stripe.android.model

class ConfirmPaymentIntentParams private constructor(val paymentMethodId: String, val clientSecret: String) {
    companion object {
        @JvmStatic
        fun createWithPaymentMethodId(paymentMethodId: String, clientSecret: String) =
            ConfirmPaymentIntentParams(paymentMethodId, clientSecret)
    }
}

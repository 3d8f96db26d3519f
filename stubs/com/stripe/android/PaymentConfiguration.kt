// Stand-in for Stripe's PaymentConfiguration (com.stripe:stripe-android, not served): the process-wide
// publishable key and connected account.
package com.stripe.android

import android.content.Context

class PaymentConfiguration(val publishableKey: String, val stripeAccountId: String?) {
    companion object {
        @JvmStatic
        var instance: PaymentConfiguration? = null
            private set

        @JvmStatic
        @JvmOverloads
        fun init(context: Context, publishableKey: String, stripeAccountId: String? = null) {
            instance = PaymentConfiguration(publishableKey, stripeAccountId)
        }
    }
}

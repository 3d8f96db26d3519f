// Stand-in for Stripe's PaymentIntent (com.stripe:stripe-android, not served).
package com.stripe.android.model

class PaymentIntent(override val id: String?, override val status: StripeIntent.Status?) : StripeIntent

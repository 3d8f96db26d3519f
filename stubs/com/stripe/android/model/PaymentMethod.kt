// Stand-in for Stripe's PaymentMethod (com.stripe:stripe-android, not served): a created payment
// method, by its id.
package com.stripe.android.model

class PaymentMethod(val id: String?, val type: String?)

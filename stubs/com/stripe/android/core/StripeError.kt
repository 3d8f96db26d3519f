// Stand-in for Stripe's StripeError (com.stripe:stripe-android, not served): the error the Stripe API
// answered, by its code.
package com.stripe.android.core

class StripeError(val code: String?, val message: String?)

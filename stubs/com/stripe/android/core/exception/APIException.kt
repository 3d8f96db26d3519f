// Stand-in for Stripe's APIException (com.stripe:stripe-android, not served): a Stripe API call failed
// with this error.
package com.stripe.android.core.exception

import com.stripe.android.core.StripeError

class APIException(val stripeError: StripeError?) : Exception(stripeError?.message)

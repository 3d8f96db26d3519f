// Stand-in for Stripe's PaymentIntentResult (com.stripe:stripe-android, not served): the intent as a
// confirmation or next action left it.
package com.stripe.android

import com.stripe.android.model.StripeIntent

class PaymentIntentResult(val intent: StripeIntent)

// Stand-in for Stripe's PaymentMethodCreateParams (com.stripe:stripe-android, not served): the card
// details, or the Google Pay result, a payment method is created from.
package com.stripe.android.model

import org.json.JSONObject

class PaymentMethodCreateParams private constructor(val type: String, val card: Card?, val googlePayToken: String?) {
    class Card(val number: String, val expiryMonth: Int, val expiryYear: Int, val cvc: String)

    companion object {
        @JvmStatic
        fun create(card: Card) = PaymentMethodCreateParams("card", card, null)

        /**
         * The token string is kept unparsed, where Stripe reads it as a token object.
         */
        @JvmStatic
        fun createFromGooglePay(googlePayPaymentData: JSONObject) = PaymentMethodCreateParams("card", null,
            googlePayPaymentData.getJSONObject("paymentMethodData").getJSONObject("tokenizationData").getString("token"))
    }
}

// Stand-in for Stripe's GooglePayConfig (com.stripe:stripe-android, not served): the Google Pay
// tokenization specification that has Google Pay tokenize for Stripe under this key and account.
package com.stripe.android

import org.json.JSONObject

class GooglePayConfig(private val publishableKey: String, private val connectedAccountId: String? = null) {
    val tokenizationSpecification: JSONObject
        get() = JSONObject()
            .put("type", "PAYMENT_GATEWAY")
            .put("parameters", JSONObject()
                .put("gateway", "stripe")
                .put("stripe:version", "2020-03-02")
                .put("stripe:publishableKey",
                    if (connectedAccountId != null) "$publishableKey/$connectedAccountId" else publishableKey))
}

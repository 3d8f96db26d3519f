/*
 * Builds Google Pay request JSON: paymentDataRequest places a fresh card method and the caller's
 * tokenization specification into a version 2.0 request with a final total.
 */
package googlepay

import java.math.BigDecimal
import java.util.Currency

import org.json.JSONArray
import org.json.JSONObject

/**
 * The Google Pay API's request objects (API version 2).
 */
class GooglePayUtil {
    companion object {
        /** The card payment method: every card network, by card number or device token. */
        fun baseCardPaymentMethod(): JSONObject = JSONObject()
            .put("type", "CARD")
            .put("parameters", JSONObject()
                .put("allowedAuthMethods", JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                .put("allowedCardNetworks", JSONArray().put("AMEX").put("DISCOVER").put("JCB").put("MASTERCARD").put("VISA")))

        /**
         * A payment data request for the amount {"currency", "value" in minor units}, tokenized as
         * the provider's specification asks.
         */
        fun paymentDataRequest(tokenizationSpecification: JSONObject, amount: JSONObject): JSONObject = JSONObject()
            .put("apiVersion", 2)
            .put("apiVersionMinor", 0)
            .put("allowedPaymentMethods", JSONArray().put(baseCardPaymentMethod().put("tokenizationSpecification", tokenizationSpecification)))
            .put("transactionInfo", JSONObject()
                .put("totalPriceStatus", "FINAL")
                .put("totalPrice", BigDecimal.valueOf(amount.getLong("value"),
                    Currency.getInstance(amount.getString("currency")).defaultFractionDigits).toPlainString())
                .put("currencyCode", amount.getString("currency")))
    }
}

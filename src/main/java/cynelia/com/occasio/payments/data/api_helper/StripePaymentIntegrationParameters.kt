/*
 * Builds the Stripe integration parameters for an authorize-payment request. At construction, the
 * keys of paymentMethods are reduced to their non-empty names. getAsJson then writes either the
 * intent id or the method id, the list of names and the return URL.
 */
package cynelia.com.occasio.payments.data.api_helper

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.payments.providers.PaymentProvider

import payment.control.PaymentMethodType

import org.json.JSONArray
import org.json.JSONObject

data class StripePaymentIntegrationParameters(val paymentMethodId: String?,
                                                       val paymentIntentId: String?,
                                                       val returnUrl: String?,
                                                       val paymentMethods: Map<PaymentMethodType, PaymentProvider>,) :
    APIAuthorizePaymentRequest.IntegrationParameters {

    private val paymentProviderName = "Stripe"
    private var paymentMethodNames = ArrayList<String>()

    init {
        for (paymentMethodType in paymentMethods.keys) {
            val methodName = paymentMethodType.getKey()

            // Null or empty keys are skipped, so the JSON array can be shorter than the map.
            if (!methodName.isNullOrEmpty()) {
                paymentMethodNames.add(methodName)
            }
        }
    }

    override fun getAsJson(): JSONObject {
        val json = JSONObject()
        // The intent id takes precedence: when both ids are set, only intent is written, and when
        // neither is set, the JSON has neither key.
        if (paymentIntentId != null) {
            json.put("intent", paymentIntentId)

        } else if (paymentMethodId != null) {
            json.put("method", paymentMethodId)
        }

        val jsonPaymentMethodTypes = JSONArray()
        for (methodName in paymentMethodNames) {
            jsonPaymentMethodTypes.put(methodName)
        }
        json.put("paymentMethodTypes", jsonPaymentMethodTypes)
        // A null returnUrl removes the key instead of storing a null value.
        json.put("returnUrl", returnUrl)

        return json
    }

    override fun getPaymentProvider(): String {
        // This lowercase identifier differs from the capitalised name returned by
        // getPaymentProviderName.
        return "stripe"
    }

    override fun getPaymentProviderName(): String {
        return paymentProviderName
    }
}

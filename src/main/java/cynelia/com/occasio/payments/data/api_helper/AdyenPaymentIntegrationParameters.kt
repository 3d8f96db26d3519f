/*
 * Turns an AdyenActionTypes value into the JSON body of an authorize-payment request and names
 * Adyen as the provider. Only MakePayment and PaymentDetails add fields, so any other type, such
 * as GetPaymentMethods, yields only the channel entry.
 */
package cynelia.com.occasio.payments.data.api_helper

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest

import org.json.JSONObject

internal class AdyenPaymentIntegrationParameters(val actionType: AdyenActionTypes) :
    APIAuthorizePaymentRequest.IntegrationParameters {
    private val paymentProviderName = "adyen"

    override fun getAsJson(): JSONObject {
        val json = JSONObject()

        if (actionType is AdyenActionTypes.MakePayment) {
            json.put("action", actionType.action)
            json.put("paymentMethod", actionType.paymentMethod)
            json.put("returnUrl", actionType.returnUrl)
            // A null storePaymentMethod removes the key, because JSONObject.put with a null value
            // drops the mapping.
            json.put("storePaymentMethod", actionType.storePaymentMethod)
        }

        else if (actionType is AdyenActionTypes.PaymentDetails) {
            json.put("action", actionType.action)
            json.put("details", actionType.details)
        }

        // This key is written for every action type, after the type-specific fields.
        json.put("channel", "Android")

        return json
    }

    override fun getPaymentProvider(): String {
        return "adyen"
    }

    override fun getPaymentProviderName(): String {
        return paymentProviderName
    }
}

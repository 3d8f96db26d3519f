/*
 * Models the three Adyen request kinds as a sealed hierarchy, each with its fixed action string as
 * a default. AdyenPaymentIntegrationParameters reads MakePayment and PaymentDetails to build
 * request JSON.
 */
package cynelia.com.occasio.payments.data.api_helper

import cynelia.com.occasio.scream.localization.Localization

import org.json.JSONObject

internal sealed class AdyenActionTypes {

    data class GetPaymentMethods(val action: String = "getPaymentMethods") : AdyenActionTypes() {
        companion object {
            /**
             * This is a getter, so the locale is read from Localization on every access.
             */
            val locale: String
                get() = Localization.resourcesLocale.key
        }
    }

    data class MakePayment(val action: String = "makePayment",
                                      val paymentMethod: JSONObject,
                                      val returnUrl: String,
                                      val storePaymentMethod: Boolean? = false,) :
        AdyenActionTypes()

    data class PaymentDetails(val action: String = "paymentDetails",
                              val details: JSONObject,) : AdyenActionTypes()

}

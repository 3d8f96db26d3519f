/*
 * Defines what each payment method activity asks of a provider, and builds providers from
 * configuration. An activity reads the provider from its intent and sets a listener. It then calls
 * makePayment or makeStripePayment and forwards its activity results through onActivityResult.
 */
package cynelia.com.occasio.payments.providers

import android.content.Intent

import androidx.activity.ComponentActivity

import cynelia.com.occasio.payments.data.order.OrderInformation

import com.stripe.android.model.PaymentMethodCreateParams

import java.io.Serializable

import listeners.PaymentProviderListener

import org.json.JSONObject

/**
 * A configured payment provider. It travels to the payment method activities as an intent extra,
 * so it is Serializable; the listener is set there.
 */
abstract class PaymentProvider : Serializable {

    /**
     * Both payment method activities forward every onActivityResult here, whatever the request
     * code.
     */
    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /** The Google Pay tokenization specification for this provider's gateway. */
    abstract fun getTokenizationSpecification(): JSONObject

    /** Pays with the Google Pay payment data. */
    abstract fun makePayment(activity: ComponentActivity, paymentMethodData: JSONObject, order: OrderInformation)

    /** Pays with card details. */
    abstract fun makeStripePayment(activity: ComponentActivity, paymentMethodCreateParams: PaymentMethodCreateParams, order: OrderInformation)

    /**
     * Called by each activity in onCreate, before any payment call, with a ResultListener for that
     * activity.
     */
    abstract fun setListener(paymentProviderListener: PaymentProviderListener)

    /**
     * Required keys use getString and throw JSONException when absent. optString gives an empty
     * string instead, and the two Stripe ids become null when missing. A type other than "adyen"
     * or "stripe" throws PaymentProviderException.
     */
    companion object {
        /**
         * Builds a provider from the app definition's payment_providers entry:
         * "adyen" {client_key, environment, merchant_identifier, country} or
         * "stripe" {publishable_key, country_code, stripe_account_id, session_token}.
         */
        @JvmStatic
        fun create(type: String, properties: JSONObject): PaymentProvider = when (type) {
            "adyen" -> AdyenPaymentProvider(
                properties.getString("client_key"),
                properties.optString("environment"),
                properties.getString("merchant_identifier"),
                properties.optString("country"))
            "stripe" -> StripePaymentProvider(
                properties.getString("publishable_key"),
                properties.optString("country_code"),
                if (properties.has("stripe_account_id")) properties.getString("stripe_account_id") else null,
                if (properties.has("session_token")) properties.getString("session_token") else null)
            else -> throw PaymentProviderException("Unknown payment provider type: $type")
        }
    }
}

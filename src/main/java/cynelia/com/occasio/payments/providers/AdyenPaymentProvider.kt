package cynelia.com.occasio.payments.providers

import android.app.Activity
import android.content.Intent

import androidx.activity.ComponentActivity

import app.payments.adyen.ActionHost

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.api.ApiUtils
import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback
import cynelia.com.occasio.api.retrofit.requests.APIInstallation
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils
import cynelia.com.occasio.api.retrofit.requests.OkHttpFactory
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.api_helper.AdyenActionTypes
import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentIntegrationParameters
import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentResponse
import cynelia.com.occasio.payments.data.order.CommerceOrder
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.utils.AnalyticsReporter

import com.adyen.checkout.components.model.payments.response.Action
import com.adyen.checkout.core.api.Environment
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.stripe.android.model.PaymentMethodCreateParams

import java.io.Serializable

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import listeners.PaymentProviderListener

import retrofit2.Call

/**
 * Card-wallet payments go through Adyen here. makePayment sends the first charge and
 * handleNextAction sends the follow-up details. Both build a CommerceOrder body and pass it to
 * startInstallation, which posts it and routes the reply to the listener or to the hosting
 * activity.
 */
class AdyenPaymentProvider(private val clientKey: String, private val environment: String, private val merchantIdentifier: String, private val country: String) : PaymentProvider(), Serializable {

    /**
     * The return URL is built from the application's package name, so each app id gets its own
     * scheme path; makePayment sends it as returnUrl.
     */
    private val redirectUrl: String = "adyencomponent://" + BaseOccasioApplication.instance.packageName

    /**
     * setListener must run before any payment call reaches a response, failure or missing-details
     * branch, because reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var paymentProviderListener: PaymentProviderListener

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Builds a gateway-type tokenization spec. For example, merchantIdentifier "M1" yields
     * {"type":"PAYMENT_GATEWAY","parameters":{"gateway":"adyen","gatewayMerchantId":"M1"}}.
     */
    override fun getTokenizationSpecification(): JSONObject {
        val parameters = JSONObject()
                .put("gateway", "adyen")
                .put("gatewayMerchantId", merchantIdentifier)

        return JSONObject()
                .put("type", "PAYMENT_GATEWAY")
                .put("parameters", parameters)
    }

    /**
     * Reads paymentMethodData.tokenizationData.token from the wallet result. JSONObject.get throws
     * JSONException when a key is absent, and the casts throw if either level is not an object.
     */
    override fun makePayment(activity: ComponentActivity, paymentMethodData: JSONObject, order: OrderInformation) {
        val googlePayObject = JSONObject()
        googlePayObject.put("type", "paywithgoogle")
        googlePayObject.put(
                "googlePayToken",
                ((paymentMethodData
                    .get("paymentMethodData") as JSONObject)
                    .get("tokenizationData") as JSONObject)
                    .get("token"))

        // The token object and return URL become a MakePayment action. That action is wrapped as
        // integration parameters and serialized with the order as a JSON request body.
        val adyenPaymentInfo = AdyenActionTypes.MakePayment(paymentMethod = googlePayObject, returnUrl = redirectUrl)
        val integrationParameters = AdyenPaymentIntegrationParameters(adyenPaymentInfo)

        val body = OkHttpFactory.getBody(CommerceOrder.create(order, integrationParameters), OkHttpFactory.getJsonMediaType())
        startInstallation(activity, body)
    }

    override fun makeStripePayment(activity: ComponentActivity, paymentMethodCreateParams: PaymentMethodCreateParams, order: OrderInformation) {
        // This provider only accepts the JSON payment-data path, so any Stripe-style call always
        // throws.
        throw PaymentProviderException("Calling Stripe specific makePayment(..) method with Adyen Provider")
    }


    override fun setListener(paymentProviderListener: PaymentProviderListener) {
        this.paymentProviderListener = paymentProviderListener
    }

    fun getClientKey(): String {
        return clientKey
    }

    /**
     * Maps the configured region string to an Adyen Environment. Matching is exact, so any
     * unlisted value, including "Europe" in a different case, selects TEST.
     */
    fun getAdyenEnvironment(): Environment {
        return when (environment) {
            "europe" -> Environment.EUROPE
            "united_states" -> Environment.UNITED_STATES
            "australia" -> Environment.AUSTRALIA
            "india" -> Environment.INDIA
            "apse" -> Environment.APSE
            else -> Environment.TEST
        }
    }

    /**
     * Follows up on an action the activity handled, sending its details through the same request
     * path as makePayment. Only the Adyen variant of NextActionData is accepted; any other variant
     * throws.
     */
    fun handleNextAction(activity: Activity, nextActionData: NextActionData) {
        if(nextActionData !is NextActionData.AdyenNextActionData) {
            throw PaymentProviderException("Adyen Stuff Using Non Adyen Stuff")
        }

        // With no details there is nothing to submit, so the listener gets the authorization error
        // key and no request is made.
        if(nextActionData.action.details == null) {
            paymentProviderListener.onError(ImmutableCollection(arrayOf<Type.Any>(Text("payment_provider_authorization"))))
            return
        }

        // Details were checked for null above. They go out as PaymentDetails together with the
        // original order information.
        val adyenPaymentInfo = AdyenActionTypes.PaymentDetails(details = nextActionData.action.details!!)
        val integrationParameters = AdyenPaymentIntegrationParameters(adyenPaymentInfo)

        val body = OkHttpFactory.getBody(CommerceOrder.create(nextActionData.orderInformation, integrationParameters), OkHttpFactory.getJsonMediaType())
        startInstallation(activity, body)
    }

    /**
     * Reports a refusal to analytics only when a reason was returned; a null reason logs nothing.
     */
    private fun logPaymentError(refusalReason: String?) {
        if(refusalReason != null)
            AnalyticsReporter.getInstance().logEvent(
                    "checkout",
                    "payment_error_encounter",
                    AnalyticsReporter.EventParam("refusal_reason", PrimitiveWrapper.String(refusalReason)))
    }

    /**
     * First obtains an installation token, then posts the body with a fresh random UUID on each
     * call. Every outcome except a handled action ends in exactly one listener callback.
     */
    private fun startInstallation(activity: Activity, body : RequestBody) {
        val listener = object : APIInstallation.Listener {
            override fun onInitiationSuccess(installation: APIInstallation.Installation?, listener: APIInstallation.Listener?) {
                // The safe calls mean that if the installation or its V2 API is null, nothing is
                // enqueued and no listener callback follows.
                installation?.occasioInstalledAPIV2?.postCommercePayment(
                    ApiUtils.randomUuid(), body
                )?.enqueue(object : ThreadedRetrofitCallback<ResponseBody, AdyenPaymentResponse, ErrorResponse>() {
                    // Runs off the main thread. It parses the raw body and maps only its
                    // integration.parameters object to AdyenPaymentResponse; a missing key makes
                    // getAsJsonObject return null.
                    override fun onAsyncResponseSuccessful(response: ResponseBody): AdyenPaymentResponse {
                        val json = JsonParser().parse(response.string()).asJsonObject
                        return Gson().fromJson(
                            json
                                .getAsJsonObject("integration")
                                .getAsJsonObject("parameters"), AdyenPaymentResponse::class.java)
                    }

                    // An action takes precedence over resultCode. For example, a response carrying
                    // both an action and "Authorised" hands the action to the activity and does
                    // not report success.
                    override fun onThreadedResponseSuccessful(response: AdyenPaymentResponse?) {
                        if(response != null) {
                            if(response.action != null) {
                                // The action is passed on only when the activity implements
                                // ActionHost; otherwise this branch makes no further call.
                                if(activity is ActionHost) {
                                    // The Gson-held action is turned back into text and then into
                                    // a JSONObject, so Adyen's own serializer can build its Action
                                    // type.
                                    activity.handleAction(Action.SERIALIZER.deserialize(JSONObject(response.action.toString())))
                                }
                            } else if (response.resultCode == "Authorised") {
                                // Okay so here is where we get success from the google pay / adyen classes.
                                paymentProviderListener.onConfirmPaymentSuccess()
                            } else if (response.resultCode == "Refused") {
                                // A refusal is logged with its reason before the same generic
                                // authorization error key is reported.
                                logPaymentError(response.refusalReason)
                                paymentProviderListener.onError(ImmutableCollection(arrayOf<Type.Any>(Text("payment_provider_authorization"))))
                            } else {
                                paymentProviderListener.onError(ImmutableCollection(arrayOf<Type.Any>(Text("payment_provider_authorization"))))
                            }
                        } else {
                            paymentProviderListener.onError(ImmutableCollection(arrayOf<Type.Any>(Text("payment_provider_authorization"))))
                        }
                    }

                    // Shared server-error handling gets the first chance, using the installation
                    // and listener. If it returns false, each server flag becomes a Text error; a
                    // null response or one with no flags yields an empty collection.
                    override fun onThreadedResponseUnsuccessful(response: ErrorResponse?) {
                        if(!APIRequestUtils.handleServerError(response, installation, listener)) {
                            val errors = ArrayList<Type.Any>()
                            response?.flags?.forEach { errors.add(Text(it)) }
                            paymentProviderListener.onError(ImmutableCollection(errors))
                        }
                    }

                    // Keeps the HTTP status code and raw body for the unsuccessful path.
                    override fun onAsyncResponseUnsuccessful(code: Int, response: ResponseBody): ErrorResponse {
                        return ErrorResponse(code, response)
                    }

                    // Transport failures, where no HTTP response arrived, are reported as a
                    // temporary error and the throwable is logged.
                    override fun onThreadedFailure(call: Call<ResponseBody>, t: Throwable) {
                        paymentProviderListener.onError(ImmutableCollection(arrayOf<Type.Any>(Text("temporary_error"))))
                        Logger.logException(t)
                    }

                })
            }

            // Without an installation token no request is sent, and the listener gets the
            // installation failure key.
            override fun onInitiationFailure(e: Throwable?) {
                paymentProviderListener.onError(ImmutableCollection(arrayOf<Type.Any>(Text("installation_failure"))))
                Logger.logException(e)
            }
        }
        // Starts the token fetch; the payment request is only sent from onInitiationSuccess.
        APIInstallation.getInstance().getInstallationToken(listener)
    }
}

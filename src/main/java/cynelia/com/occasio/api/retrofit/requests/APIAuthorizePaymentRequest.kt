/*
 * Authorizes a payment by first getting an installation token, then posting an order built by
 * CommerceOrder.create and turning the JSON reply into a PaymentResponse for the
 * AuthPaymentListener. The retrofit callback's async hooks build a PaymentResponse or
 * ErrorResponse from the raw body, and its threaded hooks take those types and notify the
 * listener. Each failure becomes a collection of Text flags: server flags, a fixed transport pair,
 * or an installation flag.
 */
package cynelia.com.occasio.api.retrofit.requests

import cynelia.com.occasio.api.ApiUtils
import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.order.CommerceOrder
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import java.io.Serializable
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

object APIAuthorizePaymentRequest {

    /**
     * Posts the order JSON as a JSON-typed body, passing a freshly generated random UUID with each
     * call.
     */
    private fun getPaymentCall(
        information: OrderInformation,
        parameters: IntegrationParameters,
        installation: APIInstallation.Installation
    ): Call<ResponseBody> {
        val json = CommerceOrder.create(information, parameters)
        val body = OkHttpFactory.getBody(json, OkHttpFactory.getJsonMediaType())
        return installation.getOccasioInstalledAPIV2().postCommercePayment(
            ApiUtils.randomUuid(),
            body
        )
    }

    /**
     * "info" wins over "integration" when both exist, even if info has no secret. Missing
     * parameters or keys give "", e.g. {"integration":{"parameters":{"clientSecret":"x"}}} gives
     * "x" and {"integration":{}} gives "". getJSONObject throws JSONException if "info" or
     * "integration" is not an object.
     */
    private fun getSecret(json: JSONObject): String {
        var secret = ""

        when {
            json.has("info") -> secret = json.getJSONObject("info").optString("secret", "")
            json.has("integration") -> {
                val integrationJson = json.getJSONObject("integration")
                if (integrationJson.has("parameters")) {
                    secret = integrationJson
                        .getJSONObject("parameters")
                        .optString("clientSecret", "")
                }
            }
        }

        return secret
    }

    /**
     * The payment call is enqueued only after an installation is obtained. The listener is not
     * called here when handleServerError reports that it handled the error itself.
     */
    fun authorizePayment(
        integrationParameters: IntegrationParameters,
        order: OrderInformation,
        listener: AuthPaymentListener
    ) {
        APIInstallation.getInstance().getInstallationToken(object : APIInstallation.Listener {
            override fun onInitiationSuccess(
                installation: APIInstallation.Installation,
                installationListener: APIInstallation.Listener
            ) {
                val call = getPaymentCall(order, integrationParameters, installation)
                call.enqueue(object : ThreadedRetrofitCallback<ResponseBody, PaymentResponse, ErrorResponse>() {
                    override fun onAsyncResponseSuccessful(responseBody: ResponseBody): PaymentResponse {
                        // The body is read once as a string. Absent keys become "", so
                        // collectionReference is never null here.
                        val body = JSONObject(responseBody.string())
                        val secret = getSecret(body)
                        val token = body.optString("orderToken", "")
                        val paymentToken = body.optString("collectionReference", "")
                        val status = body.optString("status", "")
                        return PaymentResponse(token, paymentToken, status, secret)
                    }

                    override fun onAsyncResponseUnsuccessful(httpCode: Int, errorBody: ResponseBody): ErrorResponse =
                        ErrorResponse(httpCode, errorBody)

                    override fun onThreadedResponseUnsuccessful(response: ErrorResponse?) {
                        // The installation and its listener are passed so the helper can act on
                        // server errors. A null response or null flags yields an empty failure
                        // collection.
                        if (!APIRequestUtils.handleServerError(response, installation, installationListener)) {
                            val list = response
                                ?.flags
                                ?.map { flag -> Text(flag) }
                                ?: emptyList()

                            listener.onPaymentFailure(ImmutableCollection<Text>(list))
                        }
                    }

                    override fun onThreadedResponseSuccessful(response: PaymentResponse) {
                        listener.onPaymentSuccess(response)
                    }

                    override fun onThreadedFailure(call: Call<ResponseBody>, exception: Throwable) {
                        // Transport-level failures report the same two fixed flags whatever the
                        // exception, and the exception is logged.
                        listener.onPaymentFailure(ImmutableCollection<Text>(Text("result_error"), Text("temporary_error")))
                        Logger.logException(exception)
                    }
                })
            }

            override fun onInitiationFailure(exception: Throwable) {
                listener.onPaymentFailure(ImmutableCollection<Text>(Text("installation_failure")))
                Logger.logException(exception)
            }
        })
    }

    /**
     * Supplies the provider data that CommerceOrder.create turns into the request JSON. getAsJson
     * may throw JSONException.
     */
    interface IntegrationParameters {
        fun getPaymentProvider(): String
        fun getPaymentProviderName(): String

        @Throws(JSONException::class)
        fun getAsJson(): JSONObject
    }

    /**
     * Serializable so it can be passed on as a whole. collectionReference is nullable, but
     * authorizePayment always fills it, possibly with "".
     */
    class PaymentResponse(val token: String, val collectionReference: String?, val status: String, val secret: String) : Serializable
}

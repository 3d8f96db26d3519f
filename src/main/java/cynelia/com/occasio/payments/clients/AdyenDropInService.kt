/*
 * Turns the drop-in checkout's payment and action-detail submissions into commerce order requests
 * for the backend, then maps the backend's reply into a drop-in result. handlePayment and
 * handleAction both read the order information from the service arguments, wrap the component JSON
 * in a CommerceOrder, and pass the serialized body to requestInstallationToken.
 * InstallationCallback posts that body once an installation is available, and PaymentCallback
 * parses the reply on a background thread before choosing an action, authorised, refused, failed
 * or error result. Missing order data, installation failures and transport failures are reported
 * as RawResult strings beginning with "error: ".
 */
package cynelia.com.occasio.payments.clients

import redirect.ReturnUrlUtils
import components.PaymentComponentState
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.StringResourceIds
import cynelia.com.occasio.api.ApiUtils
import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback
import cynelia.com.occasio.api.retrofit.requests.APIInstallation
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils
import cynelia.com.occasio.api.retrofit.requests.OkHttpFactory
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.api_helper.AdyenActionTypes
import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentIntegrationParameters
import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentResponse
import cynelia.com.occasio.payments.data.order.CommerceOrder
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.utils.AnalyticsReporter
import com.adyen.checkout.components.ActionComponentData
import com.adyen.checkout.components.model.payments.response.Action
import com.google.gson.Gson
import com.google.gson.JsonParser
import dropin.BaseDropInService
import payment.result.PaymentResult
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call

class AdyenDropInService : BaseDropInService() {
    val gson = Gson()
    /**
     * Both are created once per service instance and shared with PaymentCallback, which uses
     * parser to reach the nested parameters object and gson to map it.
     */
    val parser = JsonParser()

    /**
     * Sends an analytics event only for a non-null reason, so refusals without a reason leave no
     * analytics trace.
     */
    private fun logRefusal(refusalReason: String?) {
        if (refusalReason != null) {
            AnalyticsReporter.getInstance().logEvent(
                "checkout",
                "payment_error_encounter",
                AnalyticsReporter.EventParam(
                    "refusal_reason",
                    PrimitiveWrapper.String(refusalReason)
                )
            )
        }
    }

    /**
     * Read from the arguments on every access. It is null when there are no arguments or the key
     * is absent, and both handlers then deliver "error: order_information_null" without any
     * network call.
     */
    private val orderInformation: OrderInformation?
        get() = arguments?.getParcelable("drop_in_order_information")

    /**
     * The body is not posted here: an installation is obtained first, and InstallationCallback
     * posts the body when it succeeds.
     */
    private fun requestInstallationToken(requestBody: RequestBody, orderInformation: OrderInformation) {
        APIInstallation.getInstance().getInstallationToken(InstallationCallback(requestBody, this, orderInformation))
    }

    /**
     * Only the "details" object of the component JSON is forwarded. getJSONObject throws if that
     * key is absent.
     */
    override fun handleAction(actionComponentData: ActionComponentData, actionComponentJson: JSONObject) {
        orderInformation?.let { orderInformation ->
            val paymentDetails = AdyenActionTypes.PaymentDetails(
                details = actionComponentJson.getJSONObject("details")
            )

            val commerceOrder = CommerceOrder.create(
                orderInformation,
                AdyenPaymentIntegrationParameters(
                    actionType = paymentDetails
                )
            )

            // getBody must return a body here. A null would throw at the !! before any request is
            // made.
            requestInstallationToken(
                OkHttpFactory.getBody(
                    commerceOrder,
                    OkHttpFactory.getJsonMediaType()
                )!!,
                orderInformation
            )
        } ?: deliverResult(PaymentResult.RawResult("error: order_information_null"))
    }

    /**
     * paymentMethod and storePaymentMethod come from the component JSON, and getBoolean throws if
     * storePaymentMethod is missing. The return URL is derived from the application context.
     */
    override fun handlePayment(paymentComponentState: PaymentComponentState<*>, paymentComponentJson: JSONObject) {
        orderInformation?.let { orderInformation ->
            val paymentAction = AdyenActionTypes.MakePayment(
                paymentMethod = paymentComponentJson.getJSONObject("paymentMethod"),
                returnUrl = ReturnUrlUtils.getReturnUrl(applicationContext),
                storePaymentMethod = paymentComponentJson.getBoolean("storePaymentMethod")
            )

            val commerceOrder = CommerceOrder.create(
                orderInformation,
                AdyenPaymentIntegrationParameters(
                    paymentAction
                )
            )

            requestInstallationToken(
                OkHttpFactory.getBody(
                    commerceOrder,
                    OkHttpFactory.getJsonMediaType()
                )!!,
                orderInformation
            )
        } ?: deliverResult(PaymentResult.RawResult("error: order_information_null"))
    }

    /**
     * Keeps the installation and its listener so that a failed HTTP response can be handed back to
     * APIRequestUtils.handleServerError.
     */
    private class PaymentCallback(
        private val service: AdyenDropInService,
        private val orderInformation: OrderInformation,
        private val installation: APIInstallation.Installation,
        private val listener: APIInstallation.Listener
    ) : ThreadedRetrofitCallback<ResponseBody, AdyenPaymentResponse, ErrorResponse>() {
        /**
         * Runs off the main thread, and response.string() consumes the body. For example,
         * {"integration":{"parameters":{"resultCode":"Authorised"}}} maps to a response whose
         * resultCode is "Authorised".
         */
        override fun onAsyncResponseSuccessful(response: ResponseBody): AdyenPaymentResponse {
            // The payment response is nested under integration.parameters
            val parsed = service.parser.parse(response.string())
            val integrationParameters = parsed.asJsonObject.getAsJsonObject("integration").getAsJsonObject("parameters")
            return service.gson.fromJson(integrationParameters, AdyenPaymentResponse::class.java)
        }

        /**
         * The status code and raw error body are carried to onThreadedResponseUnsuccessful.
         */
        override fun onAsyncResponseUnsuccessful(statusCode: Int, errorBody: ResponseBody): ErrorResponse {
            return ErrorResponse(statusCode, errorBody)
        }

        /**
         * Any transport failure is reported as a single temporary-error string, whatever the
         * throwable was.
         */
        override fun onThreadedFailure(call: Call<ResponseBody>, throwable: Throwable) {
            service.deliverResult(PaymentResult.RawResult("error: result_error|temporary_error"))
        }

        /**
         * The checks run in a fixed order: an action wins over any resultCode, then "Authorised",
         * then "Refused", then every other code. A response carrying both an action and
         * "Authorised" therefore yields an ActionResult.
         */
        override fun onThreadedResponseSuccessful(response: AdyenPaymentResponse?) {
            val actionResponse: AdyenPaymentResponse? = response

            if (actionResponse != null) {
                if (actionResponse.action != null) {
                    // The action is turned back into text and reparsed as a JSONObject so that the
                    // Adyen serializer can build the typed Action.
                    service.deliverResult(
                        PaymentResult.ActionResult(
                            Action.SERIALIZER.deserialize(JSONObject(actionResponse.action.toString())) as Action
                        )
                    )
                } else if (actionResponse.resultCode == "Authorised") {
                    BaseOccasioApplication.instance.occasioLogger.leaveBreadcrumb(
                        "Adyen Payment: Authorised",
                        hashMapOf(
                            "resultCode" to actionResponse.resultCode,
                            "orderId" to orderInformation.orderId
                        )
                    )
                    // An authorised result is delivered through PaymentResult.RawResult with the
                    // result code "Authorised" as its message, so whatever receives the drop-in
                    // result must match on that string to treat it as success.
                    service.deliverResult(PaymentResult.RawResult("Authorised"))
                } else if (actionResponse.resultCode == "Refused") {
                    BaseOccasioApplication.instance.occasioLogger.leaveBreadcrumb(
                        "Adyen Payment: Refused",
                        hashMapOf(
                            "resultCode" to actionResponse.resultCode,
                            "orderId" to orderInformation.orderId,
                            "refusalReason" to actionResponse.refusalReason
                        )
                    )

                    // When there is no refusalReason, the raw result is the resultCode itself,
                    // that is "Refused".
                    if (actionResponse.refusalReason != null) {
                        service.logRefusal(actionResponse.refusalReason)

                        // The five listed reasons show the localized error dialog message. For
                        // example, "Expired Card" gives an ErrorResult with that text. Any other
                        // reason is passed on as RawResult("Refused").
                        when {
                            actionResponse.refusalReason.equals("Refused") ||
                                    actionResponse.refusalReason.equals("CVC Declined") ||
                                    actionResponse.refusalReason.equals("Not enough balance") ||
                                    actionResponse.refusalReason.equals("Invalid Card Number") ||
                                    actionResponse.refusalReason.equals("Expired Card") -> {
                                service.deliverResult(PaymentResult.ErrorResult(service.getString(StringResourceIds.native_payments_errorDialog_message)))
                            }
                            else -> {
                                service.deliverResult(PaymentResult.RawResult(actionResponse.resultCode))
                            }
                        }
                    } else {
                        service.deliverResult(PaymentResult.RawResult(actionResponse.resultCode))
                    }
                } else {
                    // Reached for every resultCode other than "Authorised" or "Refused", including
                    // a null one. All of these collapse into ErrorResult("Failed").
                    BaseOccasioApplication.instance.occasioLogger.leaveBreadcrumb(
                        "Adyen Payment: Failed",
                        hashMapOf(
                            "resultCode" to actionResponse.resultCode,
                            "orderId" to orderInformation.orderId
                        )
                    )
                    service.deliverResult(PaymentResult.ErrorResult("Failed"))
                }
            } else {
                // Reached when the parsed response object is null.
                BaseOccasioApplication.instance.occasioLogger.leaveBreadcrumb(
                    "Adyen Payment: Response Error",
                    hashMapOf(
                        "orderId" to orderInformation.orderId
                    )
                )
                service.deliverResult(PaymentResult.RawResult("error: adyen_payment_response_error"))
            }
        }

        override fun onThreadedResponseUnsuccessful(errorResponse: ErrorResponse?) {
            // When handleServerError returns true, this callback delivers nothing and leaves the
            // outcome to that handling.
            if (!APIRequestUtils.handleServerError(errorResponse, installation, listener)) {
                // A null errorResponse or null flags gives an empty list. The delivered message is
                // then just "error: ", while flags a and b would give "error: " followed by their
                // text forms joined by "|".
                val errorFlags = errorResponse?.flags?.map { flag -> Text(flag) } ?: emptyList<Text>()

                BaseOccasioApplication.instance.occasioLogger.leaveBreadcrumb(
                    "Adyen Payment: Threaded Error",
                    hashMapOf(
                        "orderId" to orderInformation.orderId,
                        "flags" to errorFlags.joinToString(separator = "|")
                    )
                )
                BaseOccasioApplication.instance.occasioLogger.logError("Adyen Payment: Threaded Error")

                service.deliverResult(PaymentResult.RawResult("error: ${errorFlags.joinToString(separator = "|")}"))
            }
        }
    }

    /**
     * Holds the serialized order body until an installation is available, then performs the actual
     * payment post.
     */
    private class InstallationCallback(
        private val requestBody: RequestBody,
        private val service: AdyenDropInService,
        private val orderInformation: OrderInformation
    ) : APIInstallation.Listener {
        /**
         * The failure result is delivered before the exception is logged, so the drop-in is
         * answered even if logging has problems.
         */
        override fun onInitiationFailure(t: Throwable) {
            service.deliverResult(PaymentResult.RawResult("error: installation_failure"))
            Logger.logException(t)
        }

        override fun onInitiationSuccess(
            installation: APIInstallation.Installation,
            installationListener: APIInstallation.Listener
        ) {
            // Each post gets a freshly generated UUID. The installation listener given here is
            // passed to PaymentCallback so that server errors can be routed through
            // handleServerError.
            installation.occasioInstalledAPIV2.postCommercePayment(
                ApiUtils.randomUuid(),
                requestBody
            ).enqueue(
                PaymentCallback(
                    service,
                    orderInformation,
                    installation,
                    installationListener
                )
            )
        }
    }
}

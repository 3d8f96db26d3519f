/*
 * Runs a Google Pay or card payment through Stripe together with the app's own authorization
 * endpoint, and reports the outcome to a PaymentProviderListener. makePayment converts Google Pay
 * data and passes it to makeStripePayment, which creates a Stripe payment method, sends its id to
 * APIAuthorizePaymentRequest and, depending on the reply, reports success, starts a Stripe next
 * action or confirms the payment intent. The result of that next action or confirmation comes back
 * through onActivityResult, which maps the intent status to a listener call and, while
 * nextActionPending is set, authorizes a second time using the intent id. setListener must be
 * called before a payment starts, and makeStripePayment must run before onActivityResult, because
 * both read the lateinit stripe, order and paymentMethods.
 */
package cynelia.com.occasio.payments.providers

import android.content.Intent

import androidx.activity.ComponentActivity

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.api.retrofit.requests.AuthPaymentListener
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.api_helper.StripePaymentIntegrationParameters
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection

import com.stripe.android.ApiResultCallback
import com.stripe.android.GooglePayConfig
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.core.exception.APIException
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.StripeIntent

import java.io.Serializable

import listeners.PaymentProviderListener

import payment.control.PaymentMethodType

import org.json.JSONException
import org.json.JSONObject

public class StripePaymentProvider(private val publishableKey : String,
                            private val countryCode : String,
                            private val stripeAccountId: String?,
                            val sessionToken: String?) : PaymentProvider(), Serializable {

    /**
     * Runs on each construction, so Stripe's process-wide PaymentConfiguration holds the key and
     * account of the most recently built provider.
     */
    init {
        PaymentConfiguration.init(BaseOccasioApplication.getContext(), publishableKey, stripeAccountId)
    }

    /**
     * Set only by setListener; every outcome is reported through it, so calling a payment method
     * first fails on the unset lateinit.
     */
    lateinit var paymentProviderListener: PaymentProviderListener
    /**
     * stripe, order and paymentMethods are assigned at the start of makeStripePayment and reused
     * by onActivityResult.
     */
    lateinit var stripe : Stripe
    lateinit var order : OrderInformation
    /**
     * Holds the payment method id from the first authorization, which is read back when the intent
     * is confirmed.
     */
    lateinit var paymentAuthorization : StripePaymentIntegrationParameters
    // True while Stripe handles a next action; its result must then be authorized.
    var nextActionPending = false
    /**
     * Provider entries from global properties, narrowed to the order's providers, sent with each
     * authorization request.
     */
    lateinit var paymentMethods : Map<PaymentMethodType, PaymentProvider>

    /**
     * Passes the activity result to stripe.onPaymentResult, which handles the outcome of
     * handleNextActionForPayment or confirmPayment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        stripe.onPaymentResult(requestCode, data, object: ApiResultCallback<PaymentIntentResult> {
            override fun onSuccess(result: PaymentIntentResult) {
                val intent: StripeIntent = result.intent

                // Succeeded and Processing either finish authorization or report confirm success,
                // Canceled reports cancellation, the Requires statuses report an authorization
                // error, and any other status is also treated as a cancellation.
                when (intent.status) {
                    StripeIntent.Status.Succeeded, StripeIntent.Status.Processing -> {
                        // Only the next-action path sets this flag. It is cleared before the call
                        // so that a repeated result does not authorize the same intent twice.
                        if (nextActionPending) {
                            nextActionPending = false
                            // This second authorization sends the intent id and a null payment
                            // method id, the reverse of the first request.
                            APIAuthorizePaymentRequest.authorizePayment(
                                StripePaymentIntegrationParameters(
                                    null, intent.id, sessionToken, paymentMethods),
                                order, object : AuthPaymentListener {

                                    override fun onPaymentSuccess(paymentResponse: APIAuthorizePaymentRequest.PaymentResponse?) {
                                        paymentProviderListener.onSuccess(paymentResponse)
                                    }

                                    override fun onPaymentFailure(immutableCollection: ImmutableCollection<Text>) {
                                        // The server's error texts are dropped and replaced by the
                                        // generic authorization code.
                                        paymentProviderListener.onError(ImmutableCollection(arrayOf(Text("payment_provider_authorization"))))
                                    }

                                    override fun onPaymentCancelled() {
                                        paymentProviderListener.onCancelled()
                                    }
                                })
                        } else {
                            paymentProviderListener.onConfirmPaymentSuccess()
                        }
                    }
                    StripeIntent.Status.Canceled -> {
                        paymentProviderListener.onCancelled()
                    }
                    // Any of these statuses after an action means Stripe did not complete the
                    // payment.
                    StripeIntent.Status.RequiresPaymentMethod,
                        StripeIntent.Status.RequiresConfirmation,
                        StripeIntent.Status.RequiresAction,
                        StripeIntent.Status.RequiresCapture -> {
                        paymentProviderListener.onError(
                            ImmutableCollection(arrayOf(Text("payment_provider_authorization"))))
                    }
                    else -> {
                        paymentProviderListener.onCancelled()
                    }
                }
            }

            // For example, an APIException whose Stripe code is "incorrect_zip" is reported as
            // "invalid_postcode".
            override fun onError(e: Exception) {
                paymentProviderListener.onError(ImmutableCollection(arrayOf(Text(mapErrorToCode(e)))))
            }
        })
    }

    @Throws(JSONException::class)
    override fun getTokenizationSpecification(): JSONObject {
        // Builds the Google Pay tokenization block for this key and account; creating the JSON may
        // throw JSONException.
        return GooglePayConfig(publishableKey, stripeAccountId).tokenizationSpecification
    }

    override fun makePayment(
        activity: ComponentActivity,
        paymentMethodData: JSONObject,
        order: OrderInformation
    ) {
        makeStripePayment(activity, PaymentMethodCreateParams.createFromGooglePay(paymentMethodData), order)
    }

    override fun makeStripePayment(activity: ComponentActivity,
                                                 paymentMethodCreateParams: PaymentMethodCreateParams,
                                                 order: OrderInformation) {

        // A new Stripe client is built for each payment and bound to the given activity, with SDK
        // logging off.
        this.stripe = Stripe(activity, publishableKey = publishableKey, stripeAccountId = stripeAccountId, enableLogging = false)
        this.order = order
        // Throws before any Stripe call if global properties carry no payment provider data.
        val stripePaymentProvider = BaseOccasioApplication.getGlobalProperties().paymentProviders
            ?: throw PaymentProviderException("Stripe Provider Instantiated Without Stripe Payment Provider Data")
        this.paymentMethods = stripePaymentProvider.providersFor(order.paymentProviders)

        stripe.createPaymentMethod(paymentMethodCreateParams, null, stripeAccountId, object: ApiResultCallback<PaymentMethod> {
            override fun onSuccess(result: PaymentMethod) {
                // The first authorization sends only the new payment method id; the intent id
                // stays null.
                paymentAuthorization = StripePaymentIntegrationParameters(result.id, null, sessionToken, paymentMethods)

                APIAuthorizePaymentRequest.authorizePayment(paymentAuthorization, order, object : AuthPaymentListener {

                    override fun onPaymentSuccess(paymentResponse: APIAuthorizePaymentRequest.PaymentResponse?) {
                        // Decision order: a non-empty token means success. Otherwise a non-empty
                        // secret leads to a next action when status is "incomplete", or to a
                        // confirmation when it is not. A null response, or one with an empty token
                        // and an empty secret, is an error. Example: token "", secret
                        // "pi_x_secret", status "incomplete" starts a next action.
                        if (paymentResponse != null) {
                            if (paymentResponse.token.isNotEmpty()) {
                                paymentProviderListener.onSuccess(paymentResponse)
                            } else if (paymentResponse.secret.isNotEmpty()) {
                                if (paymentResponse.status == "incomplete") {
                                    // Set before handing off, so that onActivityResult authorizes
                                    // the finished intent instead of reporting plain confirm
                                    // success.
                                    nextActionPending = true
                                    stripe.handleNextActionForPayment(activity, paymentResponse.secret)
                                } else {
                                    val paymentMethodId = paymentAuthorization.paymentMethodId

                                    if (paymentMethodId != null) {
                                        // The confirmation result also arrives in
                                        // onActivityResult, with the flag false, so success there
                                        // calls onConfirmPaymentSuccess.
                                        stripe.confirmPayment(activity, ConfirmPaymentIntentParams.createWithPaymentMethodId(paymentMethodId, paymentResponse.secret))
                                    } else {
                                        paymentProviderListener.onError(ImmutableCollection(arrayOf(Text("payment_provider_authorization"))))
                                        return
                                    }
                                }
                            } else {
                                paymentProviderListener.onError(ImmutableCollection(arrayOf(Text("payment_provider_authorization"))))
                            }
                        } else {
                            paymentProviderListener.onError(ImmutableCollection(arrayOf(Text("payment_provider_authorization"))))
                        }
                    }

                    override fun onPaymentFailure(immutableCollection: ImmutableCollection<Text>) {
                        paymentProviderListener.onError(ImmutableCollection(arrayOf(Text("payment_provider_authorization"))))
                    }

                    override fun onPaymentCancelled() {
                        paymentProviderListener.onCancelled()
                    }
                })
            }

            // Unlike onActivityResult, a failure to create the payment method is only logged and
            // reported with a null message list, with no mapped code.
            override fun onError(e: Exception) {
                Logger.logException(e)
                paymentProviderListener.onError(null)
            }
        })
    }

    override fun setListener(paymentProviderListener: PaymentProviderListener) {
        this.paymentProviderListener = paymentProviderListener
    }

    /**
     * Only an APIException that carries a Stripe error code is mapped. Any other exception, or an
     * unknown code, gives "payment_provider_authorization". Example:
     * "card_decline_rate_limit_exceeded" maps to "card_declined".
     */
    fun mapErrorToCode(e: Exception) : String {
        return when ((e as? APIException)?.stripeError?.code) {
            "incorrect_number" -> {
                "invalid_card_number"
            }
            "incorrect_zip" -> {
                "invalid_postcode"
            }
            "expired_card" -> {
                "card_expired"
            }
            "invalid_cvc" -> {
                "invalid_cvc"
            }
            "invalid_expiry_month" -> {
                "invalid_expiry_month"
            }
            "invalid_expiry_year" -> {
                "invalid_expiry_year"
            }
            "card_declined" -> {
                "card_declined"
            }
            "card_decline_rate_limit_exceeded" -> {
                "card_declined"
            }
            else -> {
                "payment_provider_authorization"
            }
        }
    }
}

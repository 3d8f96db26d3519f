/*
 * A payment button view that starts Adyen Drop-in for users whose details are already stored. A
 * click hides the payment controls behind a loading frame and builds card and Drop-in
 * configurations from the provider's client key and environment. It then asks for an installation
 * token, whose listener requests the payment methods. That request's callback parses the reply and
 * launches Drop-in, or reports errors to the PaymentMethodListener as collections of text keys.
 * rootLayout and loadingLayout are looked up on each click and shared by showLoading and
 * showControls. Every success and failure path after the click calls showControls.
 */
package app.payments.adyen

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.ColorResources
import cynelia.com.occasio.IdResources
import cynelia.com.occasio.ViewResourceIds
import cynelia.com.occasio.api.ApiUtils
import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback
import cynelia.com.occasio.api.retrofit.requests.APIInstallation
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.clients.AdyenDropInService
import cynelia.com.occasio.payments.data.api_helper.AdyenActionTypes
import cynelia.com.occasio.payments.data.order.CommerceOrder
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.payments.methods.PaymentMethodListener
import cynelia.com.occasio.payments.providers.AdyenPaymentProvider
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment
import com.adyen.checkout.card.CardConfiguration
import com.adyen.checkout.components.model.PaymentMethodsApiResponse
import com.adyen.checkout.dropin.DropInConfiguration
import launcher.DropInLauncher
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

/**
 * amount is applied as a background colour filter, not as a money value, and typeface replaces the
 * button font only when non-null.
 */
class AdyenDropInButton(
    context: Context,
    private val paymentControlFragment: PaymentControlFragment,
    private val orderInformation: OrderInformation,
    private val paymentControlButtonStyle: String,
    val listener: PaymentMethodListener,
    private val amount: Int?,
    private val typeface: Typeface?,
    private val paymentProvider: PaymentProvider
) : FrameLayout(context){

    /**
     * Found inside the fragment's payment frame on each click and null before the first click;
     * showLoading and showControls then change nothing.
     */
    private var rootLayout: LinearLayout? = null
    private var loadingLayout: FrameLayout? = null

    init {

        // The layout is inflated into this FrameLayout itself, so the pay button is found as a
        // child of this view.
        inflate(context, ViewResourceIds.adyen_drop_in_button, this)

        val payButton = findViewById<AppCompatButton>(IdResources.pay_by_adyen_drop_in_button)

        setButtonStyle(payButton)

        payButton.setOnClickListener {
            // Without stored user JSON no loading is shown and no request is made; the listener is
            // asked for the user's details instead.
            if(UserDetail.getInstance().userJson != null){
                BaseOccasioApplication.instance.occasioLogger.leaveBreadcrumb("Adyen Drop In Payment Method Button Clicked")
                // If the fragment has no view yet, both layout fields become null and the loading
                // swap changes nothing, but payment still starts.
                val view = paymentControlFragment.view
                val paymentFrame = view?.findViewById<FrameLayout>(IdResources.payment_control_frame_layout)
                rootLayout = paymentFrame?.findViewById(IdResources.root_linear_layout_view)
                loadingLayout = paymentFrame?.findViewById(IdResources.payment_control_loading_frame_layout)
                showLoading()
                startDropIn()
            } else  {
                listener.getUserDetails(payButton)
                 }
        }
    }

    private fun startDropIn(){
        // paymentProvider must be an AdyenPaymentProvider, or this cast throws; the client key is
        // passed to both configuration builders below.
        val token = (paymentProvider as AdyenPaymentProvider).getClientKey()
        val configuration = CardConfiguration.Builder(context, token)

            .setHolderNameRequired(true)
            .setShowStorePaymentField(false)
            .setEnvironment((paymentProvider as AdyenPaymentProvider).getAdyenEnvironment())
            .build()

        // The Drop-in builder is left unbuilt here so the order bundle can be attached just before
        // build on the request line.
        val dropInConfiguration = DropInConfiguration.Builder(
            context,
            AdyenDropInService::class.java,
            token
        )
            .addCardConfiguration(configuration)
            .setEnvironment((paymentProvider as AdyenPaymentProvider).getAdyenEnvironment())
            .setShowPreselectedStoredPaymentMethod(false)

        val sendArgs = Bundle()
        // The order information reaches AdyenDropInService as additional data under this key.
        sendArgs.putParcelable("drop_in_order_information", orderInformation)

        // The built configuration travels through the token listener and the payment-methods
        // callback and is only used once the payment methods arrive.
        requestInstallationToken(CommerceOrder.getAmountString(orderInformation), AdyenActionTypes.GetPaymentMethods.locale, dropInConfiguration.setAdditionalDataForDropInService(sendArgs).build())

    }

    private fun setButtonStyle(button: AppCompatButton) {

        // Any style other than "dark" or "light" leaves the inflated colours unchanged.
        if(paymentControlButtonStyle == "dark"){
            button.setTextColor(resources.getColor(ColorResources.darker_grey))
            button.background.setColorFilter(resources.getColor(ColorResources.white), PorterDuff.Mode.SRC_ATOP)
        } else if(paymentControlButtonStyle == "light"){
            button.setTextColor(resources.getColor(ColorResources.white))
            button.background.setColorFilter(resources.getColor(ColorResources.light_grey), PorterDuff.Mode.SRC_ATOP)
        }

        typeface?.let {
            button.typeface = typeface
        }

        // The amount filter is set after the style filter, so it replaces the "dark" or "light"
        // background tint.
        amount?.let {
            button.background.setColorFilter(amount, PorterDuff.Mode.SRC_ATOP)
        }
    }

    private fun requestInstallationToken(
        orderAmount: String,
        shopperLocale: String,
        configuration: DropInConfiguration) {
        // The listener holds the order amount, locale and configuration until the token request
        // completes.
        APIInstallation.getInstance().getInstallationToken( InstallationListener(orderAmount, shopperLocale, this, configuration))
    }

    private fun showControls() {
        rootLayout?.visibility = VISIBLE
        loadingLayout?.visibility = GONE
    }

    private fun showLoading(){
        // INVISIBLE rather than GONE keeps the controls' space, so the layout does not jump while
        // loading shows.
        rootLayout?.visibility = INVISIBLE
        loadingLayout?.visibility = VISIBLE
    }

    private inner class InstallationListener(
        private val amountString: String,
        private val locale: String,
        private val dropInButton: AdyenDropInButton,
        private val configuration: DropInConfiguration) : APIInstallation.Listener {

        override fun onInitiationFailure(throwable: Throwable) {
            showControls()
            // The error reaches the listener as a one-item collection holding the key
            // "installation_failure".
            listener.onError(ImmutableCollection(arrayOf<Type.Any>(Text("installation_failure"))))
            Logger.logException(throwable)
        }

        override fun onInitiationSuccess(
            installation: APIInstallation.Installation,
            installationListener: APIInstallation.Listener
        ) {
                // Each call gets a fresh random UUID, plus the order amount, the locale from the
                // GetPaymentMethods action type and a fixed platform string.
                val request = installation.occasioInstalledAPIV2.getAdyenPaymentMethods(ApiUtils.randomUuid(), amountString, locale, "Android")
            request.enqueue(InstallationCallback(dropInButton, configuration, installation, installationListener))
        }

        /**
         * The onAsync methods convert the raw body into a parsed result or an ErrorResponse, and
         * the onThreaded methods act on that result.
         */
        private inner class InstallationCallback(
            dropInButton: AdyenDropInButton,
            configuration: DropInConfiguration,
            installation: APIInstallation.Installation,
            installationListener: APIInstallation.Listener) : ThreadedRetrofitCallback<ResponseBody, PaymentMethodsApiResponse, ErrorResponse>() {

            private val dropInButton: AdyenDropInButton =
                dropInButton
            private val installation: APIInstallation.Installation = installation
            private val installationListener: APIInstallation.Listener = installationListener
            private val configuration: DropInConfiguration = configuration

            @Throws(JSONException::class)
            private fun parseResponse(response: ResponseBody): PaymentMethodsApiResponse {
                // Reading the body with string() consumes it, and a body that is not a JSON object
                // throws JSONException.
                val resultArray = JSONObject(response.string())
                val serializer = PaymentMethodsApiResponse.SERIALIZER
                return serializer.deserialize(resultArray)
            }

            override fun onAsyncResponseSuccessful(o: ResponseBody): PaymentMethodsApiResponse {
                return parseResponse(o as ResponseBody)
            }

            override fun onAsyncResponseUnsuccessful(
                statusCode: Int,
                response: ResponseBody
            ): ErrorResponse? {
                return ErrorResponse(statusCode, response)
            }

            override fun onThreadedFailure(call: Call<ResponseBody>, throwable: Throwable) {
                showControls()
                // A transport failure is reported with the single key "temporary_error".
                listener.onError(ImmutableCollection(arrayOf<Type.Any>(Text("temporary_error"))))
                Logger.logException(throwable)
            }

            override fun onThreadedResponseSuccessful(o: PaymentMethodsApiResponse?) {
                handlePaymentMethods(o as PaymentMethodsApiResponse?)
            }

            override fun onThreadedResponseUnsuccessful(response: ErrorResponse?) {
                showControls()
                // When handleServerError returns true it has dealt with the error using this
                // installation and listener, so onError is not called here.
                if (APIRequestUtils.handleServerError(response, this.installation, this.installationListener)) { return }
                // Each server flag becomes one Text item; a response without flags gives the
                // listener an empty collection.
                val collection = ArrayList<Type.Any>()
                if (response?.flags != null) {
                    for (flag in response.flags) {
                        collection.add(Text(flag))
                    }
                }
                listener.onError(ImmutableCollection(collection))
            }

            /**
             * The controls are restored first; if the fragment is no longer visible, Drop-in is
             * not started and no error is reported.
             */
            private fun handlePaymentMethods(response: PaymentMethodsApiResponse?) {
                showControls()
                if (response == null) {
                    listener.onError(ImmutableCollection(arrayOf<Type.Any>(Text("result_error"))))
                } else if (paymentControlFragment.isVisible) {
                    // Google Pay methods are removed from the list shown in Drop-in
                    response.paymentMethods = response.paymentMethods?.filter { it.type != "paywithgoogle" && it.type != "googlepay" }
                    // The filtered response, without Google Pay entries, is what Drop-in lists;
                    // the fragment is passed as the launch host.
                    DropInLauncher.startPayment(paymentControlFragment, response, configuration)
                }
            }
        }
    }
}

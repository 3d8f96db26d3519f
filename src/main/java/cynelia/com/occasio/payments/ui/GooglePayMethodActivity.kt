/*
 * Google Pay payment screen, plus the ResultListener shared with the card screen. On first
 * creation it builds a payment data request from the provider's tokenization specification and the
 * order's amount, then launches the Google Pay sheet. The sheet's result is either paid through
 * the provider or ends the screen cancelled or failed. When the payment needs a redirect,
 * handleAction opens it in the browser and keeps a redirect component whose details go back to the
 * Adyen provider. Every outcome leaves through a ResultListener.
 */
package cynelia.com.occasio.payments.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable

import androidx.appcompat.app.AppCompatActivity

import app.payments.adyen.ActionHost
import app.redirect.RedirectComponentFactory
import app.redirect.RedirectViewModel

import com.adyen.checkout.components.ActionComponentData
import com.adyen.checkout.components.model.payments.response.Action
import com.adyen.checkout.redirect.RedirectConfiguration
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.google.android.gms.wallet.contract.TaskResultContracts

import cynelia.com.occasio.ViewResourceIds
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.payments.data.order.CommerceOrder
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.providers.AdyenPaymentProvider
import cynelia.com.occasio.payments.providers.NextActionData
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection

import googlepay.GooglePayUtil

import listeners.PaymentProviderListener

import org.json.JSONObject

/**
 * Pays the order with Google Pay through the provider. Started by the Google Pay button with the
 * extras "order_information" and "payment_provider"; answers the payment control as ResultListener
 * says. A redirect that the payment asks for comes back here.
 */
class GooglePayMethodActivity : AppCompatActivity(), ActionHost {
    private lateinit var paymentProvider: PaymentProvider
    private lateinit var orderInformation: OrderInformation
    /**
     * Null until handleAction starts a redirect; onNewIntent forwards only while it is set.
     */
    private var redirect: RedirectViewModel? = null

    /**
     * Registered as a field initialiser because a launcher must be registered before the activity
     * starts. After a recreation, the result still arrives here.
     */
    private val paymentData = registerForActivityResult(TaskResultContracts.GetPaymentDataResult()) { result ->
        when (result.status.statusCode) {
            // The Google Pay result is converted to JSON for the provider, which answers through
            // the ResultListener set in onCreate.
            CommonStatusCodes.SUCCESS -> paymentProvider.makePayment(this, JSONObject(result.result.toJson()), orderInformation)
            // A cancelled sheet ends the screen cancelled; any other non-success status ends it
            // failed, with null error flags.
            CommonStatusCodes.CANCELED -> ResultListener(this).onCancelled()
            else -> ResultListener(this).onError(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewResourceIds.google_pay_activity_layout)
        orderInformation = intent.getParcelableExtra("order_information")!!
        paymentProvider = intent.getSerializableExtra("payment_provider") as PaymentProvider
        paymentProvider.setListener(ResultListener(this))
        setResult(ResultListener.RESULT_CANCELLED, Intent())

        // Runs only on first creation, so a recreated activity doesn't open a second Google Pay
        // sheet while the first is pending.
        if (savedInstanceState == null) {
            val request = GooglePayUtil.paymentDataRequest(
                paymentProvider.getTokenizationSpecification(),
                JSONObject(CommerceOrder.getAmountString(orderInformation)))
            // Debuggable builds use the Google Pay test environment, and other builds use
            // production.
            val environment = if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
                WalletConstants.ENVIRONMENT_TEST else WalletConstants.ENVIRONMENT_PRODUCTION
            val client = Wallet.getPaymentsClient(this, Wallet.WalletOptions.Builder().setEnvironment(environment).build())
            paymentData.launch(client.loadPaymentData(PaymentDataRequest.fromJson(request.toString())))
        }
    }

    /**
     * Redirects are run in the browser and their return comes back through onNewIntent; the
     * shopper can't complete any other action here, so the payment ends cancelled.
     */
    override fun handleAction(action: Action) {
        val factory = RedirectComponentFactory()
        val url = action.url
        // A redirect with no url also ends cancelled.
        if (!factory.canHandleAction(action) || url == null) {
            ResultListener(this).onCancelled()
            return
        }
        val component = factory.get(this, application, RedirectConfiguration())
        // Fires when the redirect's return yields details. They are sent with the action's
        // paymentData to the provider, which must be an AdyenPaymentProvider, or the cast throws
        // ClassCastException.
        component.resultHolder.details.observe(this) { details ->
            val data = ActionComponentData()
            data.details = details
            data.paymentData = action.paymentData
            (paymentProvider as AdyenPaymentProvider).handleNextAction(this, NextActionData.AdyenNextActionData(data, orderInformation))
        }
        // Kept so that the return from the browser, delivered to onNewIntent, reaches this
        // component.
        redirect = component
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without a pending redirect, the new intent is ignored.
        redirect?.handleIntent(intent)
    }

    @Deprecated("The provider's own screens answer through activity results")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        paymentProvider.onActivityResult(requestCode, resultCode, data)
    }
}

/**
 * Answers the payment control (request 80) from a payment method activity and closes it: 81 paid,
 * with the "payment_response" when the provider gave one; 82 failed, with the "error_flags"; 83
 * cancelled.
 */
internal class ResultListener(private val activity: Activity) : PaymentProviderListener {
    override fun onSuccess(response: APIAuthorizePaymentRequest.PaymentResponse?) =
        finish(RESULT_PAID, Intent().putExtra("payment_response", response))

    override fun onConfirmPaymentSuccess() = finish(RESULT_PAID, Intent())

    /**
     * A null flags collection stays null; a non-null one must be Parcelable, or the cast throws.
     */
    override fun onError(flags: ImmutableCollection<*>?) =
        finish(RESULT_FAILED, Intent().putExtra("error_flags", flags as Parcelable?))

    override fun onCancelled() = finish(RESULT_CANCELLED, Intent())

    /**
     * setResult comes before finish so the code reaches the caller. Each ResultListener holds only
     * its activity, so creating a new one per answer behaves the same.
     */
    private fun finish(resultCode: Int, data: Intent) {
        activity.setResult(resultCode, data)
        activity.finish()
    }

    companion object {
        /**
         * Returned to the payment control's request 80. RESULT_CANCELLED is also preset by both
         * activities in onCreate.
         */
        const val RESULT_PAID = 81
        const val RESULT_FAILED = 82
        const val RESULT_CANCELLED = 83
    }
}

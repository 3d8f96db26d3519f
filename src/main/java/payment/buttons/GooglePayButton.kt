/*
 * A Google Pay button view that inflates its layout through view binding and sets up the Google
 * Pay button inside it. The button gets a theme from the style string and a list of allowed card
 * payment methods. A click launches the Google Pay method activity through the hosting fragment,
 * passing the order and payment provider as extras.
 */
package payment.buttons

import databinding.GooglePayButtonBinding

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.FrameLayout

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.methods.PaymentMethodListener
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.payments.ui.GooglePayMethodActivity
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment

import com.google.android.gms.wallet.button.ButtonOptions

import org.json.JSONArray

import googlepay.GooglePayUtil

@SuppressLint("ViewConstructor")
class GooglePayButton(context: Context, paymentControlFragment: PaymentControlFragment, private val orderInformation: OrderInformation, paymentControlButtonBackgroundStyle: String, val listener: PaymentMethodListener, paymentProviderImpl: PaymentProvider): FrameLayout(context) {

    private val paymentProvider: PaymentProvider = paymentProviderImpl

    init {
        // With attachToParent set to true, the bound layout is added as a child of this
        // FrameLayout.
        val inflater: GooglePayButtonBinding = GooglePayButtonBinding.inflate(LayoutInflater.from(context), this, true)

        val googlePayButton = inflater.payButton

        // The theme is chosen only by "dark" versus everything else, giving 2 or 1. The allowed
        // methods are a one-element JSON array string holding the base card payment method.
        googlePayButton.initialize(

            ButtonOptions.newBuilder()
                    .setButtonTheme(if (paymentControlButtonBackgroundStyle == "dark") 2 else 1)
                    .setButtonType(6)
                    .setAllowedPaymentMethods(JSONArray().put(GooglePayUtil.Companion.baseCardPaymentMethod()).toString()).build()

        )

        googlePayButton.setOnClickListener {

            BaseOccasioApplication.instance.occasioLogger.leaveBreadcrumb("Google Pay Payment Method Button Clicked")


            //go to payment method activity
            val intent = Intent(context, GooglePayMethodActivity::class.java)
            intent.putExtra("order_information", orderInformation)
            intent.putExtra("payment_provider", paymentProvider)
            // Started through the fragment, so the result returns there with request code 80, the
            // same code the card button uses.
            paymentControlFragment.startActivityForResult(intent, 80)
        }

    }
}

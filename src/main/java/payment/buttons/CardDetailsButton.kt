/*
 * A payment-method button that inflates its own layout, styles the button inside it and handles
 * its clicks. A click opens the card details activity through the hosting fragment if stored user
 * JSON exists. Otherwise it hands the button to the listener to collect user details. Styling runs
 * once, during construction, before the click handler is attached.
 */
package payment.buttons

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatButton

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.ColorResources
import cynelia.com.occasio.IdResources
import cynelia.com.occasio.ViewResourceIds
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.payments.methods.PaymentMethodListener
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.payments.ui.CardDetailsMethodActivity
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment

/**
 * The constructor takes many arguments beyond Context, so this view can only be built in code; the
 * annotation silences lint's warning about that.
 */
@SuppressLint("ViewConstructor")
class CardDetailsButton(context: Context, paymentControlFragment: PaymentControlFragment, private val orderInformation : OrderInformation, private val paymentControlButtonStyle: String, val listener: PaymentMethodListener, private val color: Int?, private val typeface: Typeface?, private val paymentProvider: PaymentProvider): FrameLayout(context) {

    init {
        // Passing this as the root attaches the inflated layout to this FrameLayout, so the lookup
        // below finds the button among its children.
        val inflater = View.inflate(context, ViewResourceIds.card_details_button, this)

        val payByCardButton = inflater.findViewById<AppCompatButton>(IdResources.pay_by_card_button)

        setButtonStyle(payByCardButton)

        payByCardButton.setOnClickListener {

            BaseOccasioApplication.instance.occasioLogger.leaveBreadcrumb("Card Details Payment Method Button Clicked")


            // Present user JSON means user details are already known, so the flow goes straight to
            // card entry; a null value routes to the listener instead.
            if (UserDetail.getInstance().userJson != null) {
                //go to payment method activity
                val intent = Intent(context, CardDetailsMethodActivity::class.java)
                intent.putExtra("order_information", orderInformation);
                intent.putExtra("payment_provider", paymentProvider);
                intent.putExtra("color", color)
                intent.putExtra("style", paymentControlButtonStyle)
                // Launching through the fragment sends the result to the fragment under request
                // code 80, not to the hosting activity.
                paymentControlFragment.startActivityForResult(intent, 80)
            } else {
                //do the user details stuff
                listener.getUserDetails(payByCardButton)
            }

        }
    }

    /**
     * Only the exact strings "dark" and "light" change text colour and tint; any other style
     * leaves the layout's defaults, though the typeface and colour below still apply.
     */
    private fun setButtonStyle(payByCardButton: AppCompatButton) {
        if (paymentControlButtonStyle == "dark") {
            payByCardButton.setTextColor(resources.getColor(ColorResources.darker_grey))
            payByCardButton.background.setColorFilter(resources.getColor(ColorResources.white), PorterDuff.Mode.SRC_ATOP)
        } else if(paymentControlButtonStyle == "light") {
            payByCardButton.setTextColor(resources.getColor(ColorResources.white))
            payByCardButton.background.setColorFilter(resources.getColor(ColorResources.light_grey), PorterDuff.Mode.SRC_ATOP)

        }

        if (typeface != null) {
            payByCardButton.typeface = typeface
        }

        // This runs after the style branch, so a supplied colour replaces the style's tint. For
        // example, "dark" with a colour keeps dark grey text but takes the custom background tint.
        if (color != null) {
            payByCardButton.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }
}

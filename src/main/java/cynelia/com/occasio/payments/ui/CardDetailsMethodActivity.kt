/*
 * Card payment screen. onCreate reads the order and provider from the intent, gives the provider a
 * ResultListener, presets a cancelled result and then styles the pay button. A click reads the
 * card widget and hands its params to makeStripePayment. Results from the provider's own screens
 * are passed back to it through onActivityResult.
 */
package cynelia.com.occasio.payments.ui

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.stripe.android.view.CardInputWidget

import cynelia.com.occasio.ColorResources
import cynelia.com.occasio.R
import cynelia.com.occasio.ViewResourceIds
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.providers.PaymentProvider

/**
 * Takes the card details and pays the order with them through the provider. Started by the card
 * button with the extras "order_information", "payment_provider", "color" and "style"; answers the
 * payment control as ResultListener says.
 */
class CardDetailsMethodActivity : AppCompatActivity() {
    /**
     * Set in onCreate, which runs before any activity result can reach onActivityResult.
     */
    private lateinit var paymentProvider: PaymentProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewResourceIds.card_details_activity_layout)
        // A missing extra throws NullPointerException, and the screen does not open.
        val orderInformation: OrderInformation = intent.getParcelableExtra("order_information")!!
        paymentProvider = intent.getSerializableExtra("payment_provider") as PaymentProvider
        paymentProvider.setListener(ResultListener(this))
        // Until ResultListener answers, leaving the screen (with back, for example) reports
        // cancelled to the caller.
        setResult(ResultListener.RESULT_CANCELLED, Intent())

        val payButton = findViewById<AppCompatButton>(R.id.card_details_pay_button)
        // The pay button looks as the card button did: the style's colours, then the colour.
        when (intent.getStringExtra("style")) {
            "dark" -> style(payButton, ColorResources.darker_grey, ContextCompat.getColor(this, ColorResources.white))
            "light" -> style(payButton, ColorResources.white, ContextCompat.getColor(this, ColorResources.light_grey))
        }
        (intent.getSerializableExtra("color") as Int?)?.let {
            // Runs after the style, so a colour replaces the style's background tint. A style
            // other than "dark" or "light" leaves the button as laid out.
            payButton.background.setColorFilter(it, PorterDuff.Mode.SRC_ATOP)
        }

        payButton.setOnClickListener {
            // The widget gives null while the card details are incomplete or invalid. The click
            // then does nothing, and the button stays enabled.
            val params = findViewById<CardInputWidget>(R.id.card_input_widget).paymentMethodCreateParams
                ?: return@setOnClickListener
            // Disabled so that a second click can't start another payment; nothing here enables it
            // again.
            payButton.isEnabled = false
            paymentProvider.makeStripePayment(this, params, orderInformation)
        }
    }

    private fun style(button: AppCompatButton, textColor: Int, background: Int) {
        button.setTextColor(ContextCompat.getColor(this, textColor))
        button.background.setColorFilter(background, PorterDuff.Mode.SRC_ATOP)
    }

    @Deprecated("The provider's own screens answer through activity results")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        paymentProvider.onActivityResult(requestCode, resultCode, data)
    }
}

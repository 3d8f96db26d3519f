/*
 * Maps each supported payment method to the button view that renders it and to a string key. Each
 * constant overrides createView to build its own button from the shared fragment, order, listener
 * and provider, and overrides getKey. Callers pass the same full argument set to every constant.
 * Each implementation forwards only the values its button constructor takes.
 */
package payment.control

import android.content.Context
import android.graphics.Typeface
import android.view.View
import app.payments.adyen.AdyenDropInButton
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.methods.PaymentMethodListener
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment
import payment.buttons.CardDetailsButton
import payment.buttons.GooglePayButton

/**
 * The constants dispatch through abstract members, so any new constant must implement both
 * createView and getKey.
 */
enum class PaymentMethodType {

    AdyenDropIn {

        override fun createView(
            context: Context,
            paymentControlFragment: PaymentControlFragment,
            orderInformation: OrderInformation,
            paymentControlButtonStyle: String,
            paymentControlButtonBackgroundStyle: String,
            listener: PaymentMethodListener,
            butttonIndex: Int,
            typeface: Typeface?,
            paymentProvider: PaymentProvider
        ): View {
            // Passes the button style, index and typeface on to the button, but not the background
            // style argument.
            return AdyenDropInButton(context, paymentControlFragment, orderInformation, paymentControlButtonStyle, listener, butttonIndex, typeface, paymentProvider)
        }

        override fun getKey(): String {
            return "adyen_drop_in"
        }

    },

    GooglePay {

        override fun createView(
            context: Context,
            paymentControlFragment: PaymentControlFragment,
            orderInformation: OrderInformation,
            paymentControlButtonStyle: String,
            paymentControlButtonBackgroundStyle: String,
            listener: PaymentMethodListener,
            butttonIndex: Int,
            typeface: Typeface?,
            paymentProvider: PaymentProvider
        ): View {
            // Unlike the other constants, passes the background style instead of the button style,
            // and drops the index and typeface.
            return GooglePayButton(context, paymentControlFragment, orderInformation, paymentControlButtonBackgroundStyle, listener, paymentProvider)
        }

        override fun getKey(): String {
            return ""
        }

    },

    CardDetails {

        override fun createView(
            context: Context,
            paymentControlFragment: PaymentControlFragment,
            orderInformation: OrderInformation,
            paymentControlButtonStyle: String,
            paymentControlButtonBackgroundStyle: String,
            listener: PaymentMethodListener,
            butttonIndex: Int,
            typeface: Typeface?,
            paymentProvider: PaymentProvider
        ): View {
            // Forwards the same subset as AdyenDropIn: the button style, index and typeface, but
            // not the background style.
            return CardDetailsButton(context, paymentControlFragment, orderInformation, paymentControlButtonStyle, listener, butttonIndex, typeface, paymentProvider)
        }

        override fun getKey(): String {
            return "card"
        }

    };

    /**
     * Every caller must supply all style, index and typeface arguments, even where a constant
     * ignores some of them.
     */
    abstract fun createView(
        context: Context,
        paymentControlFragment: PaymentControlFragment,
        orderInformation: OrderInformation,
        paymentControlButtonStyle: String,
        paymentControlButtonBackgroundStyle: String,
        listener: PaymentMethodListener,
        butttonIndex: Int,
        typeface: Typeface?,
        paymentProvider: PaymentProvider
    ): View

    /**
     * Each constant returns its own literal key.
     */
    abstract fun getKey(): String

}

// Stand-in for Stripe's CardInputWidget (com.stripe:stripe-android, not served): three plain fields for
// the card number, the expiry date (MM/YY) and the CVC. Its params are null until all three are filled
// in and the date reads as a month and a year.
package com.stripe.android.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.stripe.android.model.PaymentMethodCreateParams

class CardInputWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val cardNumberEditText = field("Card number", InputType.TYPE_CLASS_NUMBER)
    val expiryDateEditText = field("MM/YY", InputType.TYPE_CLASS_DATETIME)
    val cvcEditText = field("CVC", InputType.TYPE_CLASS_NUMBER)

    init {
        orientation = VERTICAL
    }

    val paymentMethodCreateParams: PaymentMethodCreateParams?
        get() {
            val number = cardNumberEditText.text.toString()
            val expiry = expiryDateEditText.text.toString().split("/")
            val cvc = cvcEditText.text.toString()
            val month = expiry.getOrNull(0)?.trim()?.toIntOrNull()
            val year = expiry.getOrNull(1)?.trim()?.toIntOrNull()
            // Only blank fields or an unreadable date give null here; a wrong number, date or CVC
            // passes and is first caught by createPaymentMethod.
            if (number.isBlank() || cvc.isBlank() || month == null || year == null) return null
            return PaymentMethodCreateParams.create(PaymentMethodCreateParams.Card(number, month, year, cvc))
        }

    private fun field(hint: String, type: Int) = EditText(context).also {
        it.hint = hint
        it.inputType = type
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}

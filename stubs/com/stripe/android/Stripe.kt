// Stand-in for Stripe's Stripe client (com.stripe:stripe-android, not served), a billing service.
// createPaymentMethod checks a card as the Stripe API would (the number by the Luhn check, the expiry
// date, the CVC) and gives the method an id; a Google Pay token passes as it is. Confirming an intent,
// or running its next action, is a payment: the intent ends declined (it requires another payment
// method) unless a test has called setStandInPaying(true). That outcome comes back as Stripe's
// activity result, for onPaymentResult to read.
package com.stripe.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import com.stripe.android.core.StripeError
import com.stripe.android.core.exception.APIException
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.StripeIntent
import java.util.Calendar
import java.util.UUID

class Stripe @JvmOverloads constructor(
    context: Context,
    private val publishableKey: String,
    private val stripeAccountId: String? = null,
    enableLogging: Boolean = false
) {
    private val handler = Handler(Looper.getMainLooper())

    @JvmOverloads
    fun createPaymentMethod(
        paymentMethodCreateParams: PaymentMethodCreateParams,
        idempotencyKey: String? = null,
        stripeAccountId: String? = this.stripeAccountId,
        callback: ApiResultCallback<PaymentMethod>
    ) {
        // The idempotency key and account are ignored and no request is made; a Google Pay token
        // is never checked.
        val error = paymentMethodCreateParams.card?.let { cardError(it) }
        handler.post {
            if (error != null) {
                callback.onError(APIException(StripeError(error, "The card's details are invalid: $error")))
            } else {
                callback.onSuccess(PaymentMethod("pm_" + UUID.randomUUID().toString().replace("-", ""), paymentMethodCreateParams.type))
            }
        }
    }

    fun confirmPayment(activity: ComponentActivity, confirmPaymentIntentParams: ConfirmPaymentIntentParams) {
        finishIntent(activity, confirmPaymentIntentParams.clientSecret)
    }

    fun handleNextActionForPayment(activity: ComponentActivity, clientSecret: String) {
        // No authentication screen is shown: the next action ends by the same paying flag that
        // confirmPayment uses.
        finishIntent(activity, clientSecret)
    }

    fun onPaymentResult(requestCode: Int, data: Intent?, callback: ApiResultCallback<PaymentIntentResult>): Boolean {
        if (requestCode != PAYMENT_REQUEST_CODE || data == null) return false
        // Only the id and status are filled in, and the callback runs at once, whereas Stripe's
        // onPaymentResult retrieves the whole intent from its API first.
        val status = StripeIntent.Status.valueOf(data.getStringExtra(EXTRA_STATUS)!!)
        callback.onSuccess(PaymentIntentResult(PaymentIntent(data.getStringExtra(EXTRA_INTENT_ID), status)))
        return true
    }

    private fun finishIntent(activity: Activity, clientSecret: String) {
        val status = if (paying) StripeIntent.Status.Succeeded else StripeIntent.Status.RequiresPaymentMethod
        val data = Intent()
            .putExtra(EXTRA_INTENT_ID, clientSecret.substringBefore("_secret"))
            .putExtra(EXTRA_STATUS, status.name)
        handler.post {
            // The result reaches onActivityResult by reflection, with no activity started, so the
            // caller is never paused or resumed as it is when Stripe relays the result through an
            // activity of its own.
            Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                .apply { isAccessible = true }
                .invoke(activity, PAYMENT_REQUEST_CODE, Activity.RESULT_OK, data)
        }
    }

    private fun cardError(card: PaymentMethodCreateParams.Card): String? {
        val digits = card.number.filter { it.isDigit() }
        val luhn = digits.reversed().mapIndexed { i, c ->
            val d = (c - '0') * (if (i % 2 == 1) 2 else 1)
            if (d > 9) d - 9 else d
        }.sum()
        val now = Calendar.getInstance()
        val year = if (card.expiryYear < 100) 2000 + card.expiryYear else card.expiryYear
        return when {
            digits.length !in 12..19 || luhn % 10 != 0 -> "incorrect_number"
            card.expiryMonth !in 1..12 -> "invalid_expiry_month"
            year < now.get(Calendar.YEAR) -> "invalid_expiry_year"
            year == now.get(Calendar.YEAR) && card.expiryMonth < now.get(Calendar.MONTH) + 1 -> "expired_card"
            card.cvc.length !in 3..4 || card.cvc.any { !it.isDigit() } -> "invalid_cvc"
            else -> null
        }
    }

    companion object {
        const val PAYMENT_REQUEST_CODE = 50000
        private const val EXTRA_INTENT_ID = "stripe_intent_id"
        private const val EXTRA_STATUS = "stripe_intent_status"
        private var paying = false

        /** For tests only: whether confirmed intents are paid or declined. */
        @JvmStatic
        fun setStandInPaying(paying: Boolean) {
            this.paying = paying
        }
    }
}

/*
 * Models a payment outcome as one of three variants: an Adyen action still to handle, a raw result
 * string, or an error.
 */
package payment.result

import com.adyen.checkout.components.model.payments.response.Action

sealed class PaymentResult : PaymentResultBase() {

    class ActionResult(
        val action: Action
    ) : PaymentResult()

    class RawResult(
        val result: String
    ) : PaymentResult()

    class ErrorResult(
        override val errorMessage: String? = null,
        override val details: String? = null,
        private val recoverable: Boolean = false
    ) : PaymentResult(), RecoverableError {

        /**
         * Reports the constructor flag, which is false unless a caller sets it.
         */
        override fun isRecoverable(): Boolean {
            return this.recoverable
        }

    }

}

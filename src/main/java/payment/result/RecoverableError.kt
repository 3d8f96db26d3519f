package payment.result

/**
 * An error result that says what went wrong and whether the shopper can try again.
 */
interface RecoverableError {
    val errorMessage: String?
    val details: String?

    fun isRecoverable(): Boolean
}

package cynelia.com.occasio.payments.providers

/**
 * A provider was asked for something it can't do, or lacks what it needs.
 */
class PaymentProviderException(message: String) : RuntimeException(message)

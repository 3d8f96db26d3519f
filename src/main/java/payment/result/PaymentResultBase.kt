/*
 * Empty sealed root type that PaymentResult in this package extends.
 */
package payment.result

sealed class PaymentResultBase {}

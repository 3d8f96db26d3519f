// Stand-in for Adyen checkout 4.x's GenericPaymentMethodDelegate (not served): a payment method that
// is not a stored one.
package base;

public class GenericMethodDelegate implements PaymentMethodDelegate {
}

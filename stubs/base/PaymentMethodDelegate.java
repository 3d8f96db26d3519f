// Stand-in for Adyen checkout 4.x's PaymentMethodDelegate (not served): the payment method, new or
// stored, that a component pays with.
package base;

public interface PaymentMethodDelegate {
}

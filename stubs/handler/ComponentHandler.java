// Stand-in for Adyen checkout 4.x's PaymentMethodDelegate (not served), under the name the view-model
// copy gives it: the payment method a component pays with.
package handler;

public interface ComponentHandler {
}

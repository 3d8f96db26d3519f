// Stand-in for Adyen checkout 4.x's PaymentComponentProvider (not served).
package components;

public interface ComponentProvider {
}

// Stand-in for Adyen checkout 4.x's GenericStoredPaymentDelegate (not served): a payment method the
// shopper stored earlier.
package base;

import com.adyen.checkout.components.model.paymentmethods.StoredPaymentMethod;

public class StoredMethodDelegate implements PaymentMethodDelegate {
    private final StoredPaymentMethod storedPaymentMethod;

    public StoredMethodDelegate(StoredPaymentMethod storedPaymentMethod) {
        this.storedPaymentMethod = storedPaymentMethod;
    }

    public StoredPaymentMethod getStoredPaymentMethod() {
        return storedPaymentMethod;
    }
}

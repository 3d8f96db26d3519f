// Stand-in for Adyen checkout 4.x's StoredPaymentMethod (com.adyen.checkout, not served): a
// payment method the shopper stored, known by its id.
package com.adyen.checkout.components.model.paymentmethods;

public class StoredPaymentMethod {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

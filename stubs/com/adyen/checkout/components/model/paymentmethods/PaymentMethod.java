// Stand-in for Adyen checkout 4.x's PaymentMethod (com.adyen.checkout, not served): one method the
// merchant offers, named by its type.
package com.adyen.checkout.components.model.paymentmethods;

public class PaymentMethod {
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

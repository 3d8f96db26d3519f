// Stand-in for Adyen checkout 4.x's PaymentMethodDetails (com.adyen.checkout, not served): the
// payment method part of a payment request.
package com.adyen.checkout.components.model.payments.request;

public abstract class PaymentMethodDetails {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

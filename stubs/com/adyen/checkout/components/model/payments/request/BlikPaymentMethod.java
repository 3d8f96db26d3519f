// Stand-in for Adyen checkout 4.x's BlikPaymentMethod (com.adyen.checkout, not served).
package com.adyen.checkout.components.model.payments.request;

public class BlikPaymentMethod extends PaymentMethodDetails {
    private String blikCode;
    private String storedPaymentMethodId;

    public String getBlikCode() {
        return blikCode;
    }

    public void setBlikCode(String blikCode) {
        this.blikCode = blikCode;
    }

    public String getStoredPaymentMethodId() {
        return storedPaymentMethodId;
    }

    public void setStoredPaymentMethodId(String storedPaymentMethodId) {
        this.storedPaymentMethodId = storedPaymentMethodId;
    }
}

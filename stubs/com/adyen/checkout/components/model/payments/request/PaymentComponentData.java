// Stand-in for Adyen checkout 4.x's PaymentComponentData (com.adyen.checkout, not served): the
// payment request data a component produces.
package com.adyen.checkout.components.model.payments.request;

public class PaymentComponentData<T extends PaymentMethodDetails> {
    private T paymentMethod;

    public T getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(T paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}

// Stand-in for Adyen checkout 4.x's Action (com.adyen.checkout, not served): a next step of a
// payment (a redirect, a 3-D Secure challenge, ...) named by its type.
package com.adyen.checkout.components.model.payments.response;

public class Action {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

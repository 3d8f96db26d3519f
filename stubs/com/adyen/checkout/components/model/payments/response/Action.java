// Stand-in for Adyen checkout 4.x's Action (com.adyen.checkout, not served): a next step of a
// payment (a redirect, a 3-D Secure challenge, ...) named by its type, read from its JSON.
package com.adyen.checkout.components.model.payments.response;

import com.adyen.checkout.core.model.ModelObject;

public class Action extends ModelObject {
    /**
     * Every action becomes a plain Action holding only type, paymentData and url. Adyen's
     * serializer instead picks the Action subclass that matches the type (redirect, 3-D Secure 2
     * and others) and reads that subclass's own fields as well.
     */
    public static final Serializer<Action> SERIALIZER = json -> {
        Action action = new Action();
        action.setType(json.optString("type", null));
        action.setPaymentData(json.optString("paymentData", null));
        action.setUrl(json.optString("url", null));
        return action;
    };

    private String type;
    private String paymentData;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPaymentData() {
        return paymentData;
    }

    public void setPaymentData(String paymentData) {
        this.paymentData = paymentData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

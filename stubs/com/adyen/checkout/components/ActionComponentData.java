// Stand-in for Adyen checkout 4.x's ActionComponentData (com.adyen.checkout, not served): the details
// an action component gathered (a redirect's return, a challenge's result) for /payments/details.
package com.adyen.checkout.components;

import org.json.JSONObject;

public class ActionComponentData {
    private JSONObject details;
    private String paymentData;

    public JSONObject getDetails() {
        return details;
    }

    public void setDetails(JSONObject details) {
        this.details = details;
    }

    public String getPaymentData() {
        return paymentData;
    }

    public void setPaymentData(String paymentData) {
        this.paymentData = paymentData;
    }
}

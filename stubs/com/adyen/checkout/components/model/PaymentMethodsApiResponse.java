// Stand-in for Adyen checkout 4.x's PaymentMethodsApiResponse (com.adyen.checkout, not served): the
// answer of the /paymentMethods call, read from its JSON.
package com.adyen.checkout.components.model;

import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.core.model.ModelObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentMethodsApiResponse extends ModelObject {
    /**
     * Only the type and name of each entry are read. The storedPaymentMethods list, the groups and
     * every other field of a method are dropped, unlike Adyen's serializer, which reads them as
     * well.
     */
    public static final Serializer<PaymentMethodsApiResponse> SERIALIZER = json -> {
        PaymentMethodsApiResponse response = new PaymentMethodsApiResponse();
        JSONArray methods = json.optJSONArray("paymentMethods");
        if (methods != null) {
            List<PaymentMethod> list = new ArrayList<>();
            for (int i = 0; i < methods.length(); i++) {
                JSONObject method = methods.optJSONObject(i);
                PaymentMethod paymentMethod = new PaymentMethod();
                paymentMethod.setType(method.optString("type", null));
                paymentMethod.setName(method.optString("name", null));
                list.add(paymentMethod);
            }
            response.setPaymentMethods(list);
        }
        return response;
    };

    private List<PaymentMethod> paymentMethods;

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }
}

// Stand-in for Google Pay's PaymentsClient (com.google.android.gms:play-services-wallet, not served), a
// billing service: no payment sheet is shown. The shopper cancels, unless a test has called
// setStandInPaying(true); then the first card method of the request is chosen and tokenized as its
// tokenization specification asks (a gateway token naming the gateway and merchant).
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsClient {
    private static boolean paying;

    private final int environment;

    PaymentsClient(int environment) {
        this.environment = environment;
    }

    /** For tests only: whether the shopper pays or cancels. */
    public static void setStandInPaying(boolean paying) {
        PaymentsClient.paying = paying;
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        if (!paying) {
            return Tasks.forCanceled();
        }
        try {
            JSONObject method = new JSONObject(request.toJson()).getJSONArray("allowedPaymentMethods").getJSONObject(0);
            JSONObject tokenization = method.getJSONObject("tokenizationSpecification");
            JSONObject token = new JSONObject()
                    .put("environment", environment == WalletConstants.ENVIRONMENT_TEST ? "TEST" : "PRODUCTION")
                    .put("parameters", tokenization.optJSONObject("parameters"))
                    .put("id", UUID.randomUUID().toString());
            // The card is always reported as a Visa ending 1111, whatever card networks the
            // request allows. Google Pay reports the card the shopper actually chose.
            JSONObject data = new JSONObject()
                    .put("apiVersion", 2)
                    .put("apiVersionMinor", 0)
                    .put("paymentMethodData", new JSONObject()
                            .put("type", method.getString("type"))
                            .put("description", "Visa 1111")
                            .put("info", new JSONObject().put("cardNetwork", "VISA").put("cardDetails", "1111"))
                            .put("tokenizationData", new JSONObject()
                                    .put("type", tokenization.getString("type"))
                                    .put("token", token.toString())));
            return Tasks.forResult(PaymentData.fromJson(data.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a Google Pay request: " + request.toJson(), e);
        }
    }
}

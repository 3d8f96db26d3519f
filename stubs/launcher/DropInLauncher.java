// Stand-in for Adyen checkout 4.x's DropIn.startPayment (com.adyen.checkout:drop-in, not served), under
// the name the code gives it. No drop-in screen is shown: the shopper submits the first payment method
// offered, which goes to the configured service as the drop-in would send it; the service's answer
// comes back to the fragment as the drop-in's activity result. An action (a redirect or a 3-D Secure
// challenge) can't be run here: the shopper cancels it. With no method offered, the shopper leaves.
package launcher;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.adyen.checkout.components.model.PaymentMethodsApiResponse;
import com.adyen.checkout.components.model.payments.request.PaymentComponentData;
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.dropin.DropInConfiguration;

import components.PaymentComponentState;

import dropin.BaseDropInService;

import org.json.JSONException;
import org.json.JSONObject;

import payment.result.PaymentResult;

public final class DropInLauncher {
    public static final int DROP_IN_REQUEST_CODE = 529;
    public static final String RESULT_KEY = "payment_result";
    public static final String ERROR_KEY = "error_reason";

    private DropInLauncher() {
    }

    public static void startPayment(Fragment fragment, PaymentMethodsApiResponse response, DropInConfiguration configuration) {
        if (response.getPaymentMethods() == null || response.getPaymentMethods().isEmpty()) {
            // The result reaches the fragment before startPayment returns, whereas Adyen's drop-in
            // delivers it only after its activity closes.
            fragment.onActivityResult(DROP_IN_REQUEST_CODE, Activity.RESULT_CANCELED, new Intent());
            return;
        }
        PaymentMethod method = response.getPaymentMethods().get(0);
        try {
            BaseDropInService service = configuration.getServiceClass().getDeclaredConstructor().newInstance();
            service.attach(fragment.requireContext().getApplicationContext(), configuration.getAdditionalDataForDropInService(),
                    result -> finish(fragment, result));
            JSONObject json = new JSONObject()
                    .put("paymentMethod", new JSONObject().put("type", method.getType()))
                    .put("storePaymentMethod", false);
            // The state holds empty payment data; only the JSON names the method's type.
            service.handlePayment(new PaymentComponentState<>(new PaymentComponentData<>()), json);
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void finish(Fragment fragment, PaymentResult result) {
        Intent data = new Intent();
        if (result instanceof PaymentResult.RawResult) {
            data.putExtra(RESULT_KEY, ((PaymentResult.RawResult) result).getResult());
        } else if (result instanceof PaymentResult.ErrorResult) {
            data.putExtra(ERROR_KEY, ((PaymentResult.ErrorResult) result).getErrorMessage());
        } else {
            data.putExtra(ERROR_KEY, "Challenge canceled.");
        }
        fragment.onActivityResult(DROP_IN_REQUEST_CODE, Activity.RESULT_OK, data);
    }
}

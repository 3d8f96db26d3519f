// Stand-in for Adyen checkout 4.x's DropInService (com.adyen.checkout:drop-in, not served), under the
// name the code gives it: the merchant's service that the drop-in hands the shopper's payment and
// action details to, and that answers with a result. launcher.DropInLauncher runs it.
package dropin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.adyen.checkout.components.ActionComponentData;

import components.PaymentComponentState;

import org.json.JSONObject;

import payment.result.PaymentResult;

public abstract class BaseDropInService extends Service {
    /** Where the drop-in listens for the service's answer. */
    public interface ResultListener {
        void onResult(PaymentResult result);
    }

    private Bundle arguments;
    private ResultListener listener;

    public abstract void handlePayment(PaymentComponentState<?> paymentComponentState, JSONObject paymentComponentJson);

    public abstract void handleAction(ActionComponentData actionComponentData, JSONObject actionComponentJson);

    /** The additional data the drop-in was configured with. */
    public Bundle getArguments() {
        return arguments;
    }

    public void deliverResult(PaymentResult result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /** Called by the drop-in before it hands the service anything. */
    public void attach(Context context, Bundle arguments, ResultListener listener) {
        // The service is built and given its context here, not created by Android, so onCreate and
        // the other Service callbacks never run.
        attachBaseContext(context);
        this.arguments = arguments;
        this.listener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

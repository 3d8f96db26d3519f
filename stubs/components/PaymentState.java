// Stand-in for Adyen checkout 4.x's GenericComponentState (not served): the payment data a
// component would send, and whether its input is valid and the component ready.
package components;

import com.adyen.checkout.components.model.payments.request.PaymentComponentData;

public class PaymentState {
    private final PaymentComponentData data;
    private final boolean inputValid;
    private final boolean ready;

    public PaymentState(PaymentComponentData data, boolean inputValid, boolean ready) {
        this.data = data;
        this.inputValid = inputValid;
        this.ready = ready;
    }

    public PaymentComponentData getData() {
        return data;
    }

    public boolean isInputValid() {
        return inputValid;
    }

    public boolean isReady() {
        return ready;
    }
}

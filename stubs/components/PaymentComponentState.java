// Stand-in for Adyen checkout 4.x's PaymentComponentState (com.adyen.checkout, not served), under the
// name the code gives it: the payment data a component hands to the drop-in service.
package components;

import com.adyen.checkout.components.model.payments.request.PaymentComponentData;
import com.adyen.checkout.components.model.payments.request.PaymentMethodDetails;

public class PaymentComponentState<T extends PaymentMethodDetails> {
    private final PaymentComponentData<T> data;

    public PaymentComponentState(PaymentComponentData<T> data) {
        this.data = data;
    }

    public PaymentComponentData<T> getData() {
        return data;
    }
}

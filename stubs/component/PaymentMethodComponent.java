// Stand-in for Adyen checkout 4.x's IssuerListComponent (not served): a component whose payment
// method comes from its subclass.
package component;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import base.PaymentMethodDelegate;

import com.adyen.checkout.components.base.Configuration;
import com.adyen.checkout.components.model.payments.request.PaymentMethodDetails;

public abstract class PaymentMethodComponent extends ViewModel {
    protected final SavedStateHandle savedStateHandle;
    protected final PaymentMethodDelegate paymentMethodDelegate;
    protected final Configuration configuration;

    public PaymentMethodComponent(SavedStateHandle savedStateHandle, PaymentMethodDelegate paymentMethodDelegate,
                                  Configuration configuration) {
        this.savedStateHandle = savedStateHandle;
        this.paymentMethodDelegate = paymentMethodDelegate;
        this.configuration = configuration;
    }

    protected abstract PaymentMethodDetails createPaymentMethod();

    public abstract String[] getPaymentMethodTypes();
}

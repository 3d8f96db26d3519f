// Stand-in for Adyen checkout 4.x's BasePaymentComponent (not served): a payment component keeps
// the output that its subclass maps from each new input.
package base;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.adyen.checkout.components.base.Configuration;

import components.PaymentState;

public abstract class PaymentComponentBase extends ViewModel {
    protected final SavedStateHandle savedStateHandle;
    protected final PaymentMethodDelegate paymentMethodDelegate;
    protected final Configuration configuration;
    private ComponentOutput outputData;

    public PaymentComponentBase(SavedStateHandle savedStateHandle, PaymentMethodDelegate paymentMethodDelegate,
                                Configuration configuration) {
        this.savedStateHandle = savedStateHandle;
        this.paymentMethodDelegate = paymentMethodDelegate;
        this.configuration = configuration;
    }

    public abstract boolean supportsStoredPayments();

    public abstract String[] getPaymentMethodTypes();

    protected abstract ComponentOutput mapInput(ComponentInput inputData);

    protected abstract PaymentState buildPaymentComponentData();

    /**
     * Only keeps the mapped output. Nothing builds a payment state and no observer is told.
     * Adyen's base component, after mapping new input, builds the payment state and posts it to
     * its observers.
     */
    public final void setInputData(ComponentInput inputData) {
        outputData = mapInput(inputData);
    }

    protected final ComponentOutput getOutputData() {
        return outputData;
    }
}

/*
 * Turns the entered BLIK code into a payment request, for either a new code or a stored BLIK
 * method. mapInput casts the input to BlikInputData and builds a BlikOutputState, which validates
 * the code. buildPaymentComponentData reads that state back through getOutputData and wraps a
 * BlikPaymentMethod in a PaymentState. The kind of delegate the component was built with decides
 * whether a stored-method id is sent and whether a valid code is needed.
 */
package payment.blik;

import logging.Logger;
import logging.TagProvider;

import components.ComponentProvider;
import components.PaymentState;

import base.ComponentInput;
import base.ComponentOutput;
import base.DefaultComponentProvider;
import base.GenericMethodDelegate;
import base.PaymentComponentBase;
import base.StoredMethodDelegate;

import androidx.lifecycle.SavedStateHandle;

import com.adyen.checkout.blik.BlikConfiguration;
import com.adyen.checkout.components.model.payments.request.BlikPaymentMethod;
import com.adyen.checkout.components.model.payments.request.PaymentComponentData;

/**
 * The BlikPaymentComponent class for Blik.
 */
public class BlikPaymentComponent extends PaymentComponentBase {

    private static final String logTag = TagProvider.getTag();
    public static final ComponentProvider provider = new DefaultComponentProvider(BlikPaymentComponent.class);

    /**
     * The same array object is returned by every call to getPaymentMethodTypes.
     */
    private static final String[] paymentMethodTypes = new String[]{"blik"};

    // Stored BLIK Payment Component
    public BlikPaymentComponent(SavedStateHandle savedStateHandle,
                                StoredMethodDelegate paymentMethod,
                                BlikConfiguration configuration) {
        super(savedStateHandle, paymentMethod, configuration);

        // Only this stored-method constructor sets empty input data; the generic constructor sets
        // none.
        setInputData(new BlikInputData());
    }

    // BLIK Payment Component
    public BlikPaymentComponent(SavedStateHandle savedStateHandle,
                                GenericMethodDelegate paymentMethod,
                                BlikConfiguration configuration) {
        super(savedStateHandle, paymentMethod, configuration);
    }

    @Override
    public boolean supportsStoredPayments() {
        // True only when the component was built with a GenericMethodDelegate, and false for a
        // StoredMethodDelegate.
        return paymentMethodDelegate instanceof GenericMethodDelegate;
    }

    @Override
    public String[] getPaymentMethodTypes() {
        return paymentMethodTypes;
    }

    @Override
    protected ComponentOutput mapInput(ComponentInput inputData) {
        return mapInputToState((BlikInputData) inputData);
    }

    @Override
    protected PaymentState buildPaymentComponentData() {
        // The output can be null. Then no code is set, and validity depends only on the delegate
        // type.
        final BlikOutputState outputState = (BlikOutputState) getOutputData();

        final PaymentComponentData<BlikPaymentMethod> paymentComponentData = new PaymentComponentData<>();
        BlikPaymentMethod blikPaymentMethod = new BlikPaymentMethod();
        blikPaymentMethod.setType("blik");

        if (outputState != null) {
            blikPaymentMethod.setBlikCode((String) outputState.getResult().getValue());
        }

        // A stored method sends its stored id along with the type.
        if(paymentMethodDelegate instanceof StoredMethodDelegate) {
            blikPaymentMethod.setStoredPaymentMethodId(((StoredMethodDelegate) paymentMethodDelegate).getStoredPaymentMethod().getId());
        }
        paymentComponentData.setPaymentMethod(blikPaymentMethod);

        // A stored delegate always counts as valid. Otherwise the state is valid only when the
        // code passed BlikOutputState's check; for example, a generic delegate with code 12345
        // gives false.
        return new PaymentState(paymentComponentData,
                paymentMethodDelegate instanceof StoredMethodDelegate || (outputState != null && outputState.isValid()),
                true);
    }

    protected BlikOutputState mapInputToState(BlikInputData inputData) {
        Logger.log(logTag, "onInputDataChanged");
        // Each call builds a new state, so validation runs again on the current code.
        return new BlikOutputState(inputData.getCode());
    }
}

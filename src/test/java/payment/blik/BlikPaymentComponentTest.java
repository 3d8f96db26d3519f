/*
 * Checks the BLIK payment component under Robolectric. Input is set through BlikInputData, and the
 * component builds a PaymentState whose validity and payment method the tests read. With a generic
 * delegate a code is required; with a stored-method delegate the state carries the stored id and
 * needs no code.
 */
package payment.blik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import base.GenericMethodDelegate;
import base.StoredMethodDelegate;

import com.adyen.checkout.blik.BlikConfiguration;
import com.adyen.checkout.components.model.paymentmethods.StoredPaymentMethod;
import com.adyen.checkout.components.model.payments.request.BlikPaymentMethod;

import components.PaymentState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlikPaymentComponentTest {
    /**
     * Sets the code on fresh input data and builds the state; the same component is reused, so
     * each call replaces the previous input.
     */
    private static PaymentState enter(BlikPaymentComponent component, String code) {
        BlikInputData input = new BlikInputData();
        input.setCode(code);
        component.setInputData(input);
        return component.buildPaymentComponentData();
    }

    @Test
    public void onlySixDigitCodesAreValid() {
        BlikPaymentComponent component = new BlikPaymentComponent(new SavedStateHandle(), new GenericMethodDelegate(), new BlikConfiguration());

        // A leading zero is kept, so the code is handled as text rather than as a number.
        PaymentState state = enter(component, "012345");
        assertTrue(state.isInputValid());
        BlikPaymentMethod method = (BlikPaymentMethod) state.getData().getPaymentMethod();
        assertEquals("blik", method.getType());
        assertEquals("012345", method.getBlikCode());
        // Five digits fail, and six characters fail when some are letters, so both the length and
        // the digits are checked.
        assertFalse(enter(component, "12345").isInputValid());
        assertFalse(enter(component, "abc123").isInputValid());
        // Mapping empty input gives an Invalid validation whose reason is a string resource id,
        // resolved here through the application.
        int reason = ((validation.ValidationResult.Invalid)
                ((BlikOutputState) component.mapInput(new BlikInputData())).getResult().getValidation()).getReason();
        assertEquals("Enter the 6-digit BLIK code", RuntimeEnvironment.getApplication().getString(reason));
    }

    @Test
    public void aStoredBlikMethodNeedsNoCode() {
        StoredPaymentMethod stored = new StoredPaymentMethod();
        stored.setId("stored-7");
        // The stored id is set before the component is built around a StoredMethodDelegate.
        BlikPaymentComponent component = new BlikPaymentComponent(new SavedStateHandle(), new StoredMethodDelegate(stored), new BlikConfiguration());

        // No input is set, yet the state is valid.
        PaymentState state = component.buildPaymentComponentData();
        assertTrue(state.isInputValid());
        assertEquals("stored-7", ((BlikPaymentMethod) state.getData().getPaymentMethod()).getStoredPaymentMethodId());
        // The component reports no stored-payment support even while paying with a stored method.
        assertFalse(component.supportsStoredPayments());
    }
}

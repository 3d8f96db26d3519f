package payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.payments.adyen.AdyenDropInButton;
import backend.Backend;
import backend.StandInBackend;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.StartScreen;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.variables_scope.VariableScope;
import payment.buttons.CardDetailsButton;
import payment.buttons.GooglePayButton;

/** The payment control of the app definition's ticket screen, opened from the real start. */
@RunWith(RobolectricTestRunner.class)
public class PaymentControlTest {

    private StandInBackend backend;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        backend = Backend.get();
        backend.payments.setPaying(false);
        activity = (MainActivity) StartScreen.launch();
    }

    /** Runs the definition's "buy_tickets" action: the ticket screen with the given provider and user details. */
    private void openTickets(String provider, String email, String fullName) {
        Map<String, Object> variables = new HashMap<>();
        variables.put("provider", new Enumeration(provider));
        if (email != null) {
            variables.put("email", new Text(email));
            variables.put("full_name", new Text(fullName));
        }
        BaseOccasioApplication.getStoryboard().runNamedAction(activity.getPushFragment(), new VariableScope(null, variables),
                email == null ? "buy_tickets" : "buy_tickets_as", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> shown(View view, Class<?>... types) {
        List<View> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        for (Class<?> type : types) {
            if (type.isInstance(view)) {
                found.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(shown(((ViewGroup) view).getChildAt(i), types));
            }
        }
        return found;
    }

    private List<View> buttons() {
        return shown(activity.getWindow().getDecorView(), AdyenDropInButton.class, CardDetailsButton.class, GooglePayButton.class);
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View view : shown(activity.getWindow().getDecorView(), android.widget.TextView.class)) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        return texts;
    }

    @Test
    public void theControlOffersTheConfiguredMethodsAndAsksForMissingUserDetails() throws Exception {
        openTickets("park_adyen", null, null);

        List<View> buttons = buttons();
        assertEquals(3, buttons.size());
        assertTrue(buttons.get(0) instanceof AdyenDropInButton);
        assertTrue(buttons.get(1) instanceof CardDetailsButton);
        assertTrue(buttons.get(2) instanceof GooglePayButton);

        buttons.get(0).findViewById(cynelia.com.occasio.IdResources.pay_by_adyen_drop_in_button).performClick();
        Backend.await(() -> texts().contains("Your details are needed"));
    }
}

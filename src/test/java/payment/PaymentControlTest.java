/*
 * Drives the ticket screen's payment control end to end under Robolectric. Each test launches the
 * app from its start screen and runs the storyboard action that opens the ticket screen with a
 * provider and optional user details. It then clicks a payment button and waits for a result text
 * to appear. The backend from Backend.get is shared by all tests: its payments object switches
 * between declining and accepting, and its recorded requests let tests inspect what the app sent.
 * Views are found by walking the visible view tree, and method activities started for a result are
 * built by hand, with their results fed back to the main activity.
 */
package payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.payments.adyen.AdyenDropInButton;
import backend.Backend;
import backend.StandInBackend;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.button.PayButton;
import com.stripe.android.view.CardInputWidget;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.IdResources;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.payments.ui.CardDetailsMethodActivity;
import cynelia.com.occasio.payments.ui.GooglePayMethodActivity;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;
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

    /**
     * Kept so the after-hook can reset its paying flag; tests also read payments.requests from it
     * to check the body of the last request.
     */
    private StandInBackend backend;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        backend = Backend.get();
        // The cast holds only if the start screen launches the main activity; its push fragment is
        // where openTickets runs the storyboard action.
        activity = (MainActivity) StartScreen.launch();
    }

    /** The backend lives for the whole run: a later test meets one that takes no money. */
    @After
    public void stopPaying() {
        backend.payments.setPaying(false);
    }

    /** Runs the definition's "buy_tickets" action: the ticket screen with the given provider and user details. */
    private void openTickets(String provider, String email, String fullName) {
        // The provider is always set; email and full_name are added together, so a null email
        // leaves both out and fullName is then ignored.
        Map<String, Object> variables = new HashMap<>();
        variables.put("provider", new Enumeration(provider));
        if (email != null) {
            variables.put("email", new Text(email));
            variables.put("full_name", new Text(fullName));
        }
        // The action name follows the same null check: buy_tickets when there are no details,
        // buy_tickets_as when there are.
        BaseOccasioApplication.getStoryboard().runNamedAction(activity.getPushFragment(), new VariableScope(null, variables),
                email == null ? "buy_tickets" : "buy_tickets_as", null);
        // Idling the main looper runs the work the action posted, so the screen's views exist
        // before the test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects every view of any given type, depth first with the parent before its children. A
     * view that is not VISIBLE cuts off its whole subtree, so hidden screens are skipped. A view
     * matching several types is added once per matching type.
     */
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

    /**
     * The result is in view-tree order, which is why the first test can check the Adyen, card and
     * Google Pay buttons by index.
     */
    private List<View> buttons() {
        return shown(activity.getWindow().getDecorView(), AdyenDropInButton.class, CardDetailsButton.class, GooglePayButton.class);
    }

    /**
     * Takes the text of visible TextViews, including subclasses such as buttons; the tests use
     * these to detect outcome messages.
     */
    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View view : shown(activity.getWindow().getDecorView(), android.widget.TextView.class)) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        return texts;
    }

    @Test
    public void theControlOffersTheConfiguredMethodsAndAsksForMissingUserDetails() throws Exception {
        // With no email the buy_tickets action runs, so the user details are missing.
        openTickets("park_adyen", null, null);

        List<View> buttons = buttons();
        // Exactly three means one visible screen with one button per configured method, in that
        // order.
        assertEquals(3, buttons.size());
        assertTrue(buttons.get(0) instanceof AdyenDropInButton);
        assertTrue(buttons.get(1) instanceof CardDetailsButton);
        assertTrue(buttons.get(2) instanceof GooglePayButton);

        // The click goes to the pay view inside the wrapper. Without user details the control asks
        // for them instead of paying.
        buttons.get(0).findViewById(IdResources.pay_by_adyen_drop_in_button).performClick();
        Backend.await(() -> texts().contains("Your details are needed"));
    }

    /** The last shown button of the type: the one on the ticket screen opened last. */
    private View button(Class<?> type) {
        // Earlier ticket screens stay in the tree after a later openTickets, so the last match in
        // tree order is used; an empty list throws IndexOutOfBoundsException.
        List<View> buttons = shown(activity.getWindow().getDecorView(), type);
        return buttons.get(buttons.size() - 1);
    }

    /**
     * The outcome is a regular expression matched against the whole of each text, so a plain
     * message must equal a shown text exactly.
     */
    private void clickAndAwait(View button, int payId, String outcome) throws Exception {
        button.findViewById(payId).performClick();
        Backend.await(() -> texts().stream().anyMatch(text -> text.matches(outcome)));
    }

    /**
     * Runs the payment method activity the control started for its result (request 80), lets the
     * shopper act in it, and hands its result back to the control.
     */
    private Activity runMethodActivity(Class<? extends Activity> type, java.util.function.Consumer<Activity> shopper) throws Exception {
        // Takes the next start-for-result recorded on the main activity; the class check fails if
        // the control started a different method screen.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // setup runs create, start and resume with the captured intent, so the method screen reads
        // the same extras the control sent.
        Activity method = Robolectric.buildActivity(type, started.intent).setup().get();
        shopper.accept(method);
        // The shopper's action must lead the method activity to finish, or there is no result to
        // pass back.
        Backend.await(method::isFinishing);
        // Delivers the method's code and data to the main activity against the original intent;
        // idling afterwards lets the control react.
        shadowOf(activity).receiveResult(started.intent, shadowOf(method).getResultCode(), shadowOf(method).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return method;
    }

    /**
     * Fills the widget's number, expiry and CVC fields, then presses the method screen's pay
     * button.
     */
    private static void enterCard(Activity method) {
        CardInputWidget card = method.findViewById(cynelia.com.occasio.R.id.card_input_widget);
        card.getCardNumberEditText().setText("4242 4242 4242 4242");
        card.getExpiryDateEditText().setText("12/40");
        card.getCvcEditText().setText("123");
        method.findViewById(cynelia.com.occasio.R.id.card_details_pay_button).performClick();
    }

    @Test
    public void theAdyenDropInIsDeclinedUnpaidAndAuthorisedWhenPaying() throws Exception {
        openTickets("park_adyen", "ann@example.org", "Ann Lee");
        // The backend starts out not paying, so the first attempt must end as declined.
        clickAndAwait(button(AdyenDropInButton.class), IdResources.pay_by_adyen_drop_in_button, "Payment declined");

        // From here the backend accepts payments; the after-hook turns this off again for later
        // tests.
        backend.payments.setPaying(true);
        // A second ticket screen opens over the first, and button() picks the newest one's button.
        openTickets("park_adyen", "ann@example.org", "Ann Lee");
        clickAndAwait(button(AdyenDropInButton.class), IdResources.pay_by_adyen_drop_in_button, "Payment received");
        // The last recorded request belongs to this payment; its order must carry the expected id
        // and two entries.
        JSONObject order = backend.payments.requests.get(backend.payments.requests.size() - 1).getJSONObject("order");
        assertEquals("WP-1001", order.getString("id"));
        assertEquals(2, order.getJSONArray("entries").length());
    }

    @Test
    public void aCardIsDeclinedUnpaidAndPaidWithTokenAndReferenceWhenPaying() throws Exception {
        openTickets("park_stripe", "ann@example.org", "Ann Lee");
        button(CardDetailsButton.class).findViewById(IdResources.pay_by_card_button).performClick();
        runMethodActivity(CardDetailsMethodActivity.class, PaymentControlTest::enterCard);
        Backend.await(() -> texts().contains("Payment declined"));

        backend.payments.setPaying(true);
        openTickets("park_stripe", "ann@example.org", "Ann Lee");
        button(CardDetailsButton.class).findViewById(IdResources.pay_by_card_button).performClick();
        runMethodActivity(CardDetailsMethodActivity.class, PaymentControlTest::enterCard);
        // A paid card shows a reference: a text that is C followed only by digits.
        Backend.await(() -> texts().stream().anyMatch(text -> text.matches("C\\d+")));
    }

    @Test
    public void googlePayThroughAdyenIsRefusedUnpaidAndPaidWhenPaying() throws Exception {
        // The Google Pay sheet answers only when the test lets the shopper pay; the payment server decides.
        PaymentsClient.setStandInPaying(true);
        try {
            openTickets("park_adyen", "ann@example.org", "Ann Lee");
            // The Google Pay control wraps a PayButton; the click goes to the first visible one
            // inside the newest control.
            shown(button(GooglePayButton.class), PayButton.class).get(0).performClick();
            // The shopper does nothing here, so the method activity must finish on its own for the
            // wait in runMethodActivity to end.
            runMethodActivity(GooglePayMethodActivity.class, method -> { });
            Backend.await(() -> texts().contains("Payment declined"));

            backend.payments.setPaying(true);
            openTickets("park_adyen", "ann@example.org", "Ann Lee");
            shown(button(GooglePayButton.class), PayButton.class).get(0).performClick();
            runMethodActivity(GooglePayMethodActivity.class, method -> { });
            // Adyen confirms an authorised payment without a token of its own.
            Backend.await(() -> texts().contains("Payment received"));
            JSONObject paid = backend.payments.requests.get(backend.payments.requests.size() - 1).getJSONObject("integration");
            // The request's integration section names the method type sent to the payment server.
            assertEquals("paywithgoogle", paid.getJSONObject("parameters").getJSONObject("paymentMethod").getString("type"));
        } finally {
            // The flag is static, so it is reset even when an assertion fails, keeping later tests
            // unaffected.
            PaymentsClient.setStandInPaying(false);
        }
    }

    @Test
    public void aMethodLeftWithoutPayingAnswersCancelledAndTheControlStays() throws Exception {
        openTickets("park_stripe", "ann@example.org", "Ann Lee");
        button(CardDetailsButton.class).findViewById(IdResources.pay_by_card_button).performClick();
        // The shopper only finishes the activity without paying; returning the activity lets the
        // test read the result code it set.
        Activity method = runMethodActivity(CardDetailsMethodActivity.class, Activity::finish);

        assertEquals(83, shadowOf(method).getResultCode());
        // At least three, because the control stays on screen and its buttons are still shown
        // after the cancel.
        assertTrue(buttons().size() >= 3);
        // Leaving the method produces no payment outcome message.
        assertFalse(texts().contains("Payment declined"));
    }

    @Test
    public void isPaymentProviderConfiguredAnswersForConfiguredAndUnknownProviders() throws Exception {
        // A configured provider answers TRUE, and an unknown one answers FALSE rather than
        // failing.
        assertEquals(Boolean.TRUE, configured("park_stripe"));
        assertEquals(Boolean.FALSE, configured("park_paypal"));
    }

    /** The definition's expression isPaymentProviderConfigured(name), evaluated by the app. */
    private static Boolean configured(String provider) throws Exception {
        // The "configured" key holds a function node that calls isPaymentProviderConfigured with
        // one Enumeration literal argument.
        JSONObject definition = new JSONObject().put("configured", new JSONObject()
                .put("node", "function").put("name", "isPaymentProviderConfigured")
                .put("args", new JSONArray().put(new JSONObject().put("node", "literal").put("type", "Enumeration").put("data", provider))));
        // The scope container is built with no arguments because the expression uses only a
        // literal; getValue gives the Bool, and the Bool's getValue gives the Boolean.
        Property<Bool> property = new Property<>(new VariableScopeContainer.Immutable(), Bool.CREATOR, definition, "configured");
        return property.getValue().getValue();
    }
}

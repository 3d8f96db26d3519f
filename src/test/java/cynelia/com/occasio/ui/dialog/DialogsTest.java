/*
 * Robolectric tests that drive the dialog flow end to end. A DialogPresenter call from the
 * launched start screen records an intent for DialogActivity, and showStarted takes the last such
 * intent and builds that activity. The test then presses a button or list row on the latest shown
 * AlertDialog. Each event reaches the shared listener, which appends it to events, so tests read
 * events in order after idling the main looper. The review test instead follows the positive
 * button to a view intent started on the application.
 */
package cynelia.com.occasio.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cynelia.com.occasio.StartScreen;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.variables_scope.VariableScope;
import dialogs.DialogPresenter;

/** The dialogs DialogActivity shows for the app, and the review prompt that uses one. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit builds the class afresh for each test method, so this list holds only the running
     * test's events, in the order they arrive.
     */
    private final List<DialogEvent> events = new ArrayList<>();

    private final DialogListener listener = new DialogListener.RegisteredDialogListener() {
        @Override
        public void onEvent(DialogEvent event) {
            // The parent handler runs first so the registered listener's own handling still
            // happens, then the event is recorded for the assertions.
            super.onEvent(event);
            events.add(event);
        }
    };

    /** The dialog activity that the last DialogPresenter call started, and its dialog. */
    private static DialogActivity showStarted(android.app.Activity from) {
        Intent intent = null;
        // Drains every started intent and keeps the last one whose component is DialogActivity, so
        // starts of other activities are skipped.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && DialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                intent = next;
            }
        }
        // setup runs create, start and resume, so the activity has shown its dialog before the
        // caller inspects ShadowDialog.
        return Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
    }

    @Test
    public void anAlertIsShownOnceAndItsButtonReachesTheListener() throws Exception {
        android.app.Activity main = StartScreen.launch();

        // Counting before the call lets the assertion check that exactly one new dialog appeared,
        // whatever dialogs were recorded earlier.
        int shownBefore = ShadowDialog.getShownDialogs().size();
        DialogPresenter.show(main, listener, "Leave the queue?", "Your place will be lost.",
                new DialogAction("Leave"), new DialogAction("Stay"));
        DialogActivity activity = showStarted(main);

        assertEquals(1, ShadowDialog.getShownDialogs().size() - shownBefore);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second action given to show sits on the negative button.
        assertEquals("Stay", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click's work is posted to the main looper, so the listener sees it only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertEquals(DialogEvent.EventType.CANCEL, events.get(0).type);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSingleChoiceListReturnsTheChosenItem() throws Exception {
        android.app.Activity main = StartScreen.launch();

        DialogPresenter.showSelectionDialog(main, listener, "Route", new String[]{"Shortest", "Step free"}, 0,
                null, null, new DialogAction("Cancel"), true);
        DialogActivity activity = showStarted(main);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks row 1, the second item, so Step free is the choice and listenerId below should be
        // 1.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DialogEvent.EventType.ITEM_SELECTED, events.get(0).type);
        assertEquals(1, events.get(0).listenerId);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theReviewPromptFallsBackToTheStoreListingWithoutPlayServices() throws Exception {
        android.app.Activity main = StartScreen.launch();

        // Runs the review request through the script bridge, which is expected to start a
        // DialogActivity from the launched activity.
        JavaScriptEnvironment.getInstance().run("bridge", new VariableScope(), "review_request");
        showStarted(main);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls for up to 20 seconds, idling the main looper and sleeping 5 ms each round, because
        // the store intent may appear only after several passes.
        long end = System.currentTimeMillis() + 20000;
        Intent store = null;
        while (store == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only a view action counts, and any other intents are dropped as they are drained.
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                store = next;
            }
            Thread.sleep(5);
        }

        // The listing's address is built from the app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }
}

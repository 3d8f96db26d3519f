/*
 * Follows the Bluetooth adapter's state as the app sees it: state-change broadcasts reach the
 * BluetoothStatus update manager, and with the adapter off the app definition's enable prompt
 * appears through DialogActivity and leads to the system's enable request. Every broadcast and
 * dialog click is followed by draining the main looper, so receivers and posted work have run
 * before the assertions. The prompt test drives the application lifecycle delegate by hand, then
 * scans everything the main screen started to find the dialog intent and replays it into a real
 * DialogActivity.
 */
package cynelia.com.occasio.region;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cynelia.com.occasio.StartScreen;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.GlobalApplicationLifecycleDelegate;
import cynelia.com.occasio.scream.functions.environment.BluetoothStatus;
import cynelia.com.occasio.ui.dialog.DialogActivity;
import cynelia.com.occasio.update_notifications.Observer;

/** The Bluetooth adapter's state as the app follows it, and the app definition's prompt to switch it on. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reaches the adapter through BluetoothManager on the application context, the same adapter
     * whose shadow is switched off before launch.
     */
    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Sends ACTION_STATE_CHANGED carrying only EXTRA_STATE and idles, so the app's receiver has
     * handled it by the time this returns.
     */
    private static void broadcast(int state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        idle();
    }

    @Test
    public void stateChangesReachTheBluetoothStatusUpdateManagerOncePerNewState() throws Exception {
        StartScreen.launch();
        AtomicInteger updates = new AtomicInteger();
        // The observer sits on the update manager of a newly made BluetoothStatus and still counts
        // the broadcasts, so that manager is the one the receiver notifies.
        new BluetoothStatus().getUpdateManager().addObserver(new Observer() {
            @Override
            protected void update() {
                updates.incrementAndGet();
            }
        });

        broadcast(BluetoothAdapter.STATE_ON);
        broadcast(BluetoothAdapter.STATE_ON);
        broadcast(BluetoothAdapter.STATE_OFF);

        // ON, ON, OFF gives two updates: the repeated ON is not a new state and notifies nothing.
        assertEquals(2, updates.get());
    }

    @Test
    public void theAppDefinitionsEnablePromptShowsWhileBluetoothIsOff() throws Exception {
        // The adapter is off before the main screen launches, so the prompt's condition already
        // holds when the delegate runs.
        shadowOf(adapter()).setEnabled(false);
        Activity main = StartScreen.launch();

        // What the activity tracker tells the application's delegate when the app's first activity
        // is created (Robolectric's tracker outlives each test, so it would tell an earlier test's).
        new GlobalApplicationLifecycleDelegate().onCreate((DelegateActivity) main);
        idle();

        Intent prompt = null;
        // Drains every intent the main activity started and keeps the last one addressed to
        // DialogActivity; intents without a component compare against null and are skipped.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (DialogActivity.class.getName().equals(next.getComponent() != null ? next.getComponent().getClassName() : null)) {
                prompt = next;
            }
        }
        // Replaying the intent into a set-up DialogActivity shows the AlertDialog that
        // ShadowDialog then returns as the latest.
        Robolectric.buildActivity(DialogActivity.class, prompt).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Switch on Bluetooth to find your way with the park map.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts the system's enable request, which is read from the
        // application's shadow rather than the main activity's.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}

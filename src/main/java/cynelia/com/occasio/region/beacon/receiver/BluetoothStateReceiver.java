/*
 * Tracks the Bluetooth adapter state and notifies listeners when it changes. AdapterStateTracker
 * is a lazily created singleton, and creating it registers a BluetoothStateReceiver on the
 * application context for adapter state-change broadcasts. Each broadcast goes from onReceive to
 * updateState, which stores the new state. The tracker's UpdateManager is triggered only when that
 * state differs from the last one, and consumers reach it through getUpdateManager.
 */
package cynelia.com.occasio.region.beacon.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.UpdateManager;

public class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            AdapterStateTracker tracker = AdapterStateTracker.getInstance();
            // Falls back to the stored state when the extra is missing, so updateState sees no
            // change.
            tracker.updateState(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, tracker.state));
        }
    }

    public static class AdapterStateTracker implements UpdatingType {

        private static AdapterStateTracker instance = null;

        private final UpdateManager updateManager = new UpdateManager();
        /**
         * Stays -1 until the first broadcast arrives, so the first real state reported counts as a
         * change.
         */
        private int state = -1;

        public static synchronized AdapterStateTracker getInstance() {
            if (instance == null) {
                instance = new AdapterStateTracker();
                // Until the tracker is first requested, no receiver is registered and no
                // broadcasts are tracked.
                BaseOccasioApplication.getContext().registerReceiver(new BluetoothStateReceiver(),
                        new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            }
            return instance;
        }

        private void updateState(int state) {
            if (state != this.state) {
                this.state = state;
                AdapterStateTracker.getInstance().updateManager.triggerUpdate();
            }
        }

        @Override
        public UpdateManager getUpdateManager() {
            return updateManager;
        }
    }
}

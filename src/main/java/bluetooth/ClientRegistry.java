/*
 * Offers the Bluetooth adapter through a process-wide singleton that looks the adapter up from the
 * application context on every call instead of holding it. A missing BluetoothManager or adapter
 * makes isEnabled answer false and enable do nothing.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cynelia.com.occasio.BaseOccasioApplication;

/**
 * The device's radios as the app uses them.
 */
public final class ClientRegistry {
    /**
     * Only a holder for the nested class, so it can't be instantiated.
     */
    private ClientRegistry() {
    }

    /** The Bluetooth adapter; a device without one counts as switched off. */
    public static final class Bluetooth {
        private static final Bluetooth instance = new Bluetooth();

        private Bluetooth() {
        }

        public static Bluetooth get() {
            return instance;
        }

        /**
         * Looked up each time; null when the system has no Bluetooth service or no adapter.
         */
        private BluetoothAdapter adapter() {
            BluetoothManager manager = (BluetoothManager) BaseOccasioApplication.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            return manager != null ? manager.getAdapter() : null;
        }

        public boolean isEnabled() {
            BluetoothAdapter adapter = adapter();
            return adapter != null && adapter.isEnabled();
        }

        /** Switches Bluetooth on; from Android 13 apps may only ask the user to. */
        @SuppressLint("MissingPermission")
        public void enable() {
            BluetoothAdapter adapter = adapter();
            if (adapter == null) {
                return;
            }
            // Below API 33 the adapter is switched on directly; from 33 the system's enable
            // request is shown instead.
            if (Build.VERSION.SDK_INT < 33) {
                adapter.enable();
            } else {
                // Started from the application context rather than an activity, so
                // FLAG_ACTIVITY_NEW_TASK is needed.
                BaseOccasioApplication.getContext().startActivity(
                        new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}

/*
 * Funnels beacon sightings from any thread into the BeaconRegistry on the main thread, through one
 * shared instance.
 */
package dispatch;

import android.os.Handler;
import android.os.Looper;

import beacons.BeaconRegistry;

import io.attractions.bluetooth.beacon.manager.Beacon;

/**
 * Hands each sighting from the scanners to the BeaconRegistry on the main thread.
 */
public final class BeaconDispatcher {
    private static final BeaconDispatcher instance = new BeaconDispatcher();
    /**
     * Bound to the main looper, so posted deliveries run there in the order they were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BeaconDispatcher() {
    }

    public static BeaconDispatcher getInstance() {
        return instance;
    }

    /**
     * A null beacon (a scan result that is no iBeacon) is dropped.
     */
    public void dispatch(final Beacon beacon) {
        if (beacon == null) {
            return;
        }
        // On the main thread the beacon is delivered at once, before dispatch returns; from any
        // other thread it is queued and delivered later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BeaconRegistry.getInstance().onBeacon(beacon);
        } else {
            mainHandler.post(() -> BeaconRegistry.getInstance().onBeacon(beacon));
        }
    }
}

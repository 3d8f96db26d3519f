/*
 * Each start command decodes the UUID set from the intent with BeaconIntentReader.fromIntent and
 * hands it to startScan, whose result becomes the service's restart mode; binding is refused
 * because onBind returns null.
 */
package beacons;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Set;

/**
 * A service that scans for the beacons its start intent names, for clients that scan through a
 * callback.
 */
public abstract class BeaconServiceBase extends Service {
    /**
     * Returns the onStartCommand result.
     */
    public abstract int startScan(Set identifiers);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return startScan(BeaconIntentReader.fromIntent(intent));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

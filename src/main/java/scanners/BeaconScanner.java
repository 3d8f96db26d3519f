package scanners;

import android.bluetooth.le.ScanCallback;

import java.util.Set;
import java.util.UUID;

/**
 * A Bluetooth client that scans for iBeacons with the given proximity UUIDs through a callback.
 */
public interface BeaconScanner {
    void startScanning(ScanCallback callback, Set<UUID> identifiers);

    void stopScanning(ScanCallback callback);
}

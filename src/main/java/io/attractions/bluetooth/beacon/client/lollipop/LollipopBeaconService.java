/*
 * Runs a beacon scan through the registered client and forwards each scan result, parsed into a
 * beacon, to the shared dispatcher. startScan gets the registry singleton and, only if it is a
 * BeaconScanner, starts scanning with the single callback held by this service. onDestroy stops
 * scanning with that same callback, so both calls must reach the same scanner. Single and batched
 * results both pass through handleScanResult. A missing scanner is logged rather than thrown.
 */
package io.attractions.bluetooth.beacon.client.lollipop;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import io.attractions.bluetooth.base.client.ClientNotFound;
import io.attractions.bluetooth.beacon.manager.Beacon;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import clients.ClientRegistry;
import beacons.BeaconParser;
import beacons.BeaconServiceBase;

import scanners.BeaconScanner;

import dispatch.BeaconDispatcher;

public class LollipopBeaconService extends BeaconServiceBase {
    /**
     * Kept in a field so that stopScanning in onDestroy receives the same callback object that
     * startScanning registered.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        private void handleScanResult(ScanResult scanResult) {
            // The parsed beacon is logged and dispatched even when the parser returns null.
            Beacon beacon = BeaconParser.fromScanResult(scanResult);
            Log.v("LollipopBeaconService", "onScanResult: " + (beacon != null ? beacon.toString() : "null"));
            BeaconDispatcher.getInstance().dispatch(beacon);
        }

        @Override
        public void onBatchScanResults(List results) {
            Iterator it = results.iterator();
            while (it.hasNext()) {
                handleScanResult((ScanResult) it.next());
            }
        }

        @Override
        public void onScanFailed(int i) {
            Log.e("LollipopBeaconService", "LollipopBeaconService", new Exception("Bluetooth scan failure: " + i));
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handleScanResult(result);
        }
    };

    /**
     * Returns null when the registry instance is not a BeaconScanner, so every caller checks
     * before use.
     */
    private BeaconScanner getClient() {
        ClientRegistry uuidClient = ClientRegistry.Companion.getInstance();
        if (uuidClient instanceof BeaconScanner) {
            return (BeaconScanner) uuidClient;
        }
        return null;
    }

    @Override
    public int startScan(Set identifiers) {
        BeaconScanner beaconScanner = getClient();
        if (beaconScanner != null) {
            beaconScanner.startScanning(scanCallback, identifiers);
        } else {
            Log.e("LollipopBeaconService", "LollipopBeaconService", new ClientNotFound());
        }
        // The same value is returned whether or not a scanner was found.
        return 3;
    }

    @Override
    public void onDestroy() {
        BeaconScanner beaconScanner = getClient();
        if (beaconScanner != null) {
            beaconScanner.stopScanning(scanCallback);
        } else {
            Log.e("LollipopBeaconService", "LollipopBeaconService", new ClientNotFound());
        }
        // Scanning is stopped before the base class runs its own teardown.
        super.onDestroy();
    }
}

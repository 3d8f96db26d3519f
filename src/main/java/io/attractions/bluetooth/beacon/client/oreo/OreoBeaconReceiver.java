/*
 * Receives scan results delivered by broadcast and dispatches each one as a parsed beacon.
 * getPendingIntent builds the broadcast PendingIntent aimed at this receiver, for handing to a
 * scan so that results arrive here. onReceive then unpacks the result list extra and dispatches
 * each entry in order.
 */
package io.attractions.bluetooth.beacon.client.oreo;

import android.app.PendingIntent;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.attractions.bluetooth.beacon.manager.Beacon;
import io.attractions.utils.ApplicationContext;

import java.util.Iterator;

import beacons.BeaconParser;

import dispatch.BeaconDispatcher;

public class OreoBeaconReceiver extends BroadcastReceiver {
    public static PendingIntent getPendingIntent() {
        ApplicationContext context = ApplicationContext.instance;
        // Request code 0 with the same target intent means repeated calls refer to one matching
        // PendingIntent.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, (Class<?>) OreoBeaconReceiver.class), 167772160);
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Intents without the result list extra are ignored.
        if (intent.hasExtra("android.bluetooth.le.extra.LIST_SCAN_RESULT")) {
            Iterator it = intent.getParcelableArrayListExtra("android.bluetooth.le.extra.LIST_SCAN_RESULT").iterator();
            while (it.hasNext()) {
                Beacon beacon = BeaconParser.fromScanResult((ScanResult) it.next());
                BeaconDispatcher.getInstance().dispatch(beacon);
            }
        }
    }
}

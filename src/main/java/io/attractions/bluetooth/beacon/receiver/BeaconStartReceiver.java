/*
 * Starts the registered client whenever this broadcast arrives, passing along whatever
 * BeaconIntentReader reads from the incoming intent.
 */
package io.attractions.bluetooth.beacon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import clients.ClientRegistry;

import beacons.BeaconIntentReader;

public class BeaconStartReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        ClientRegistry.Companion.getInstance().start(BeaconIntentReader.fromIntent(intent));
    }
}

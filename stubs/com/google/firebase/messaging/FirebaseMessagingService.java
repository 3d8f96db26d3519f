/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase:
 * firebase-messaging, not served; push delivery is an outside service). Messages and tokens come
 * to the app's service as the service intents below, which whoever stands for the push server (a
 * test, adb) starts: ACTION_MESSAGE with the message's data as string extras, ACTION_NEW_TOKEN
 * with the token in EXTRA_TOKEN.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            // Both callbacks run on the main thread here, as onStartCommand does, whereas Firebase
            // calls them on a background thread.
            onNewToken(intent.getStringExtra(EXTRA_TOKEN));
        } else if (intent != null && ACTION_MESSAGE.equals(intent.getAction())) {
            Bundle data = intent.getExtras();
            onMessageReceived(new RemoteMessage(data != null ? data : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Turns incoming push messages into notifications and keeps the push token in step with the API.
 * Each message is shown as it arrives, and any exception while building or showing one is only
 * logged. A refreshed token overwrites SP_GCM_ID and clears SP_SENT_GCM_TOKEN before
 * APIPushToken.sendPushToken is called.
 */
package cynelia.com.occasio.notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.APIPushToken;
import cynelia.com.occasio.logging.Logger;

/**
 * The app's entry point for push messages: a message becomes a Notification that is shown at once;
 * a new token is stored for APIPushToken, which sends it to the API.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            new Notification(message).show();
        } catch (Exception e) {
            // A payload without the required keys is dropped.
            Logger.logException(e);
        }
    }

    @Override
    public void onNewToken(String token) {
        // A new token has not been sent yet.
        BaseOccasioApplication.getSharedPreferences().edit()
                .putString("SP_GCM_ID", token)
                .putBoolean("SP_SENT_GCM_TOKEN", false)
                .commit();
        // commit() writes synchronously, so both values are already stored when this runs.
        APIPushToken.sendPushToken();
    }
}

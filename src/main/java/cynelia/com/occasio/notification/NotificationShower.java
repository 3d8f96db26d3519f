/*
 * Posts a device notification for an app Notification: show logs its fields, builds a tap intent
 * that reopens MainActivity with the notification attached, builds the platform notification on a
 * shared channel, and posts it under the notification's id. Posting again with the same id
 * replaces the earlier notification instead of adding a second one.
 */
package cynelia.com.occasio.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import cynelia.com.occasio.AppDrawables;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.ui.MainActivity;

public abstract class NotificationShower
{
    /**
     * Intent extra key under which the tapped notification reaches MainActivity; it is prefixed
     * with the class name so it cannot clash with other extras.
     */
    public final static String EXTRA_NOTIFICATION = NotificationShower.class.getName() + ".EXTRA_NOTIFICATION";

    public static void show( Context context, Notification notification )
    {
        Logger.logVerboseWithTag("NotificationManager", "onMessageReceived notificationID: " + notification.getId() +
                ", title: " + notification.getTitle() +
                ", message: " + notification.getBody() +
                ", action: " + notification.getActionLabel() );

        NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );

        // The content intent is built first so it can be attached here; buildNotification skips
        // setContentIntent when the intent is null.
        android.app.Notification deviceNotification = buildNotification( notificationManager, context, notification, createContentIntent( context, notification ));

        notificationManager.notify( notification.getId(), deviceNotification );
    }

    private static android.app.Notification buildNotification( NotificationManager notificationManager, Context context, Notification notification, PendingIntent contentIntent )
    {
        String channelId = "general_channel_id";

        // Notification channels exist only from API 26, and older versions ignore the channel id
        // given to the builder. Creating a channel whose id already exists does not add a second
        // one; it only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationUtils.reset();

            notificationManager.createNotificationChannel(
                    new NotificationChannel( channelId,
                                             context.getString( StringResourceIds.native_notifications_channelName_general ),
                                             NotificationManager.IMPORTANCE_DEFAULT )
            );
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder( context, channelId )
                .setContentTitle( notification.getTitle() ) //title
                .setContentText( notification.getBody() ) //details
                .setSmallIcon( AppDrawables.ic_notification ) //icon
                .setStyle(new NotificationCompat.BigTextStyle())//style
                .setSound( RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION ) ); // ring tone

        if( contentIntent != null )
        {
            builder.setContentIntent( contentIntent );
        }

        // Auto-cancel removes the notification from the shade once the user taps it.
        builder.setAutoCancel(true);

        android.app.Notification note = builder.build();
        // Assigning defaults after build replaces any defaults the builder set, so vibration is
        // the only system default left. The explicit sound set above is kept.
        note.defaults = android.app.Notification.DEFAULT_VIBRATE; // Only vibration

        return note;
    }

    private static PendingIntent createContentIntent( Context context, Notification notification )
    {
        Intent notificationIntent = new Intent( context, MainActivity.class );
        // The action holds the current time so each intent compares unequal to earlier ones. With
        // the fixed request code 1 and FLAG_UPDATE_CURRENT, an equal intent would reuse one
        // PendingIntent and overwrite the extra of a notification that is still on screen.
        notificationIntent.setAction( "notif_" + System.currentTimeMillis() );
        notificationIntent.putExtra( EXTRA_NOTIFICATION, notification );

        // FLAG_MUTABLE states the PendingIntent's mutability, which API 31 and later require to be
        // given explicitly.
        return PendingIntent.getActivity( context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE );
    }
}

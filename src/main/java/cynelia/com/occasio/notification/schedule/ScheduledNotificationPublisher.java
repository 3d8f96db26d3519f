/*
 * Broadcast receiver that fires scheduled notifications. createPendingIntent packs a
 * ScheduledNotification into an intent aimed back at this receiver. onReceive unpacks it, shows it
 * only if the scheduler still lists it, and then removes it from the scheduler by its scheduled
 * name.
 */
package cynelia.com.occasio.notification.schedule;

import ParcelTools.ParcelHelper;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.logging.Logger;

import scheduling.NotificationScheduler;

public class ScheduledNotificationPublisher extends BroadcastReceiver
{
    public static final String SCHEDULED_NOTIFICATION = "cynelia.com.occasio.notification.schedule.ScheduledNotificationPublisher.SCHEDULED_NOTIFICATION";

    public ScheduledNotificationPublisher()
    {
    }

    public static PendingIntent createPendingIntent( ScheduledNotification notification )
    {
        BaseOccasioApplication applicationContext = BaseOccasioApplication.getContext();

        Intent intent = new Intent( applicationContext, ScheduledNotificationPublisher.class );

        // The notification is stored as parcel bytes, and onReceive rebuilds it with
        // ScheduledNotification.CREATOR.
        intent.putExtra( SCHEDULED_NOTIFICATION, ParcelHelper.toBytes( notification ) );

        // The notification id is the request code, so creating the intent again for the same id
        // cancels the previous PendingIntent and returns a new one.
        return PendingIntent.getBroadcast( applicationContext, notification.getId(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE );
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        byte[] bytes = intent.getByteArrayExtra( SCHEDULED_NOTIFICATION );
        ScheduledNotification notification = (ScheduledNotification) ParcelHelper.fromBytes( bytes, ScheduledNotification.CREATOR );

        // A notification that was dropped from the scheduler after its alarm was set lands in the
        // else branch and is only logged.
        if( NotificationScheduler.getInstance().contains( notification ) )
        {
            notification.show();
            NotificationScheduler.getInstance().remove(notification.getScheduledName());

            Logger.leaveBreadcrumb("Scheduled notification fired");
        }
        else
        {
            Log.e( "ScheduledNotiPublisher", "Attempt to fire a notification that does not exist" );
        }
    }
}

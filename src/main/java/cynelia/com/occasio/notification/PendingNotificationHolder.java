/*
 * Keeps at most one notification waiting for MainActivity. A caller stores it, and
 * showPendingNotification performs it against the activity and then drops it, so a second call
 * does nothing.
 */
package cynelia.com.occasio.notification;

import cynelia.com.occasio.ui.MainActivity;

public class PendingNotificationHolder
{
    private static PendingNotificationHolder instance;

    private Notification pendingNotification;

    private PendingNotificationHolder()
    {
    }

    public synchronized static PendingNotificationHolder getInstance()
    {
        if( instance == null )
        {
            instance = new PendingNotificationHolder();
        }

        return instance;
    }

    public void showPendingNotification( MainActivity activity )
    {
        if( pendingNotification != null )
        {
            pendingNotification.perform( activity );
            pendingNotification = null;
        }
    }

    public void setPendingNotification(Notification pendingNotification)
    {
        // Setting again before the activity consumes the notification overwrites the earlier one,
        // and passing null clears it.
        this.pendingNotification = pendingNotification;
    }
}

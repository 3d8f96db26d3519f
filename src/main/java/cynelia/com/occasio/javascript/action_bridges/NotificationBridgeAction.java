/*
 * Dispatches on the action string to the shared NotificationScheduler instance. Only list returns
 * a value, an array built from the scheduled notifications; delete and show return null after
 * changing the schedule, and a null or unrecognized action changes nothing.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.util.Log;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.notification.schedule.ScheduledNotification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import scheduling.NotificationScheduler;

/**
 * Handles the <code>notification</code> action: <code>show</code> schedules the given
 * <code>notification</code>, <code>list</code> returns the scheduled notifications and
 * <code>delete</code> removes the notification with the given <code>name</code>.
 */
public class NotificationBridgeAction extends JavaScriptBridge {

    public final static String TAG = "NotificationBridgeA";
    public static final String TYPE = "notification";

    @Override
    public JavaScriptValue execute(JavaScriptValue javascriptParameters) {
        String action = JavaScriptUtils.getString(javascriptParameters, "action");
        if (action != null) {
            switch (action) {
                case "delete":
                    // Without a name property nothing is removed, so a delete with no name is a
                    // silent no-op.
                    if (javascriptParameters != null && javascriptParameters.hasProperty("name")) {
                        String name = JavaScriptUtils.getString(javascriptParameters, "name");
                        NotificationScheduler.getInstance().remove(name);
                    }
                    break;
                case "list":
                    return getScheduledNotifications();
                case "show":
                    // The notification value is wrapped as a ScheduledNotification before it is
                    // scheduled, and the result is then logged at verbose level.
                    ScheduledNotification scheduledNotification = new ScheduledNotification(JavaScriptUtils.getJSValue(javascriptParameters, "notification"));
                    NotificationScheduler.getInstance().schedule(scheduledNotification);
                    Log.v(TAG, "ScheduledNotification: " + scheduledNotification);
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Converts each scheduled notification with toJavaScriptValues and keeps the collection's
     * iteration order, e.g. two scheduled notifications give a two-element array and none gives an
     * empty array.
     */
    private JavaScriptValue getScheduledNotifications() {
        Collection<ScheduledNotification> scheduledNotifications = NotificationScheduler.getInstance().getScheduledNotifications();
        List<JavaScriptValue> jsNotifications = new ArrayList<>();
        for (ScheduledNotification notification : scheduledNotifications) {
            jsNotifications.add(JavaScriptValueFactory.create(notification.toJavaScriptValues()));
        }

        return JavaScriptValueFactory.create(jsNotifications);
    }
}

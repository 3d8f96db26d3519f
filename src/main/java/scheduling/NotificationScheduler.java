/*
 * Keeps one process-wide table of scheduled notifications by name, mirrored in two places: one
 * AlarmManager alarm per entry and a JSON array in the shared preferences. The single instance
 * loads the stored array the first time getInstance is called. schedule and remove first change
 * the map and the alarms, then call changed, which rewrites the whole stored array and triggers
 * the UpdateManager. The public methods that touch the map are synchronized on the instance, so a
 * map change and the write that mirrors it happen together.
 */
package scheduling;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.notification.schedule.ScheduledNotification;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notifications scripts have scheduled, by name. Each has an alarm that hands it to
 * ScheduledNotificationPublisher, which shows it only while it is still held here. The list is
 * kept in the shared preferences (each notification's toMap form), so that an alarm firing in a
 * later process still finds its notification.
 */
public class NotificationScheduler {

    private static final String PREFERENCE = "scheduled_notifications";

    private static NotificationScheduler instance;

    /**
     * Insertion-ordered: the stored array and getScheduledNotifications list entries in the order
     * their names were first scheduled, and rescheduling a name keeps its place.
     */
    private final Map<String, ScheduledNotification> notifications = new LinkedHashMap<>();

    private final UpdateManager updateManager = new UpdateManager();

    private NotificationScheduler() {
        try {
            JSONArray stored = new JSONArray(BaseOccasioApplication.getSharedPreferences().getString(PREFERENCE, "[]"));
            // A JSONException ends the loop: entries read before it stay held, and later ones are
            // not loaded.
            for (int i = 0; i < stored.length(); i++) {
                ScheduledNotification notification = new ScheduledNotification(stored.getJSONObject(i));
                // If two stored entries share a name, the later one wins.
                notifications.put(notification.getScheduledName(), notification);
            }
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }

    public static synchronized NotificationScheduler getInstance() {
        if (instance == null) {
            instance = new NotificationScheduler();
        }
        return instance;
    }

    /** Replaces a notification of the same name, and its alarm. */
    public synchronized void schedule(ScheduledNotification notification) {
        // put returns the entry previously held under this name, so its alarm is cancelled before
        // the new one is set.
        ScheduledNotification replaced = notifications.put(notification.getScheduledName(), notification);
        if (replaced != null) {
            alarmManager().cancel(replaced.createPendingIntent());
        }
        AlarmManager alarmManager = alarmManager();
        // From Android 12 on, exact alarms need the app to be allowed them; otherwise the inexact
        // call is used, and it may fire after getFireTime. RTC_WAKEUP reads the time as wall-clock
        // milliseconds and wakes the device.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notification.getFireTime(), notification.createPendingIntent());
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notification.getFireTime(), notification.createPendingIntent());
        }
        changed();
    }

    public synchronized void remove(String name) {
        ScheduledNotification removed = notifications.remove(name);
        // An unknown name changes nothing: no alarm is cancelled, nothing is written and no update
        // is triggered.
        if (removed != null) {
            alarmManager().cancel(removed.createPendingIntent());
            changed();
        }
    }

    /** Whether this notification (its name and fire time) is still scheduled. */
    public synchronized boolean contains(ScheduledNotification notification) {
        ScheduledNotification held = notifications.get(notification.getScheduledName());
        // Both name and fire time must match. Example: with "a" held for time 1000, asking about
        // "a" for 2000 gives false.
        return held != null && held.getFireTime() == notification.getFireTime();
    }

    public synchronized ScheduledNotification getNotification(String name) {
        return notifications.get(name);
    }

    public synchronized Collection<ScheduledNotification> getScheduledNotifications() {
        // Returns a copy, so callers can iterate it outside the lock, and changes to the copy
        // never reach the map.
        return new ArrayList<>(notifications.values());
    }

    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    private void changed() {
        // Rebuilt from the whole map on each change. The shown callers, schedule and remove, both
        // run under the instance lock.
        JSONArray stored = new JSONArray();
        for (ScheduledNotification notification : notifications.values()) {
            stored.put(new JSONObject(notification.toMap()));
        }
        // apply() writes in the background.
        BaseOccasioApplication.getSharedPreferences().edit().putString(PREFERENCE, stored.toString()).apply();
        updateManager.triggerUpdate();
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) BaseOccasioApplication.getContext().getSystemService(Context.ALARM_SERVICE);
    }
}

/*
 * Drives the app's notification handling end to end under Robolectric: push messages and a new
 * token enter through PushMessagingService, the resulting notifications are read back from the
 * shadow NotificationManager, and a tap is reproduced by handing the notification's saved content
 * intent to MainActivity. Script-scheduled notifications are followed from NotificationScheduler
 * to the alarm the shadow AlarmManager holds, and then to the notification it produces. Each test
 * first calls start(), which reaches Backend.get() before MainActivity is built. Work the app
 * posts to the main looper only runs when idle() is called, so assertions come after it.
 */
package cynelia.com.occasio.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.StandInBackend;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.notification.schedule.ScheduledNotification;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.notification.NotificationMessageActivity;
import cynelia.com.occasio.variables_scope.VariableScope;
import scheduling.NotificationScheduler;

/**
 * Notifications as the app receives them: push messages and tokens through the messaging
 * stand-in, notifications that scripts schedule, and a tap on a shown notification.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The Robolectric application, used for system services, granting permissions and sending
     * broadcasts.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    private ActivityController<MainActivity> start() throws Exception {
        // The app's API calls go to the stand-in backend.
        Backend.get();
        io.attractions.utils.TestApplicationContext.INSTANCE.current();
        // setup() takes the activity through create, start and resume, and idle() then runs
        // whatever those callbacks posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper so far; without it, posted work such as showing
        // a notification or starting an activity has not happened when a test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As the push server does through the messaging stand-in. */
    private void push(String... data) {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGE);
        // Arguments are read as key/value pairs, so ("id", "7") becomes extra id=7; an odd count
        // throws on data[i + 1].
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        // The message reaches the service as a started command with flags 0 and start id 1.
        Robolectric.buildService(PushMessagingService.class, message).create().startCommand(0, 1);
    }

    private List<android.app.Notification> shown() {
        // Every notification posted through NotificationManager so far, in posting order.
        return shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** What a tap on the notification hands to MainActivity. */
    private static Intent tap(android.app.Notification notification) {
        // The intent the notification's content PendingIntent would deliver, so tests can replay a
        // tap without going through the system UI.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushMessageIsShownAndItsTokenReachesTheBackend() throws Exception {
        StandInBackend backend = Backend.get();
        start();

        // A new-token command, sent before the message, so the token must reach the backend
        // through its own path.
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "push-token-1");
        Robolectric.buildService(PushMessagingService.class, token).create().startCommand(0, 1);
        push("id", "7", "alert_title", "Parade", "alert_body", "The parade starts at noon", "alert_action", "Open",
                "action_type", "url", "action_properties", "{\"url\":\"https://example.org/parade\"}");

        // get(0) throws if nothing was shown, which fails the test as well.
        android.app.Notification notification = shown().get(0);
        assertEquals("general_channel_id", notification.getChannelId());
        assertEquals("Parade", shadowOf(notification).getContentTitle().toString());
        assertEquals("The parade starts at noon", shadowOf(notification).getContentText().toString());
        // Checked through Backend.await with a condition rather than asserted at once; it passes
        // when any stored installation has gcm_token equal to the token sent above.
        Backend.await(() -> backend.installations.values().stream().anyMatch(i -> "push-token-1".equals(i.optString("gcm_token"))));
    }

    @Test
    public void aPushMessageWithoutItsPayloadIsDropped() throws Exception {
        start();

        // Only id and alert_title are given, with no body, action or action type, and the test
        // expects no notification at all.
        push("id", "8", "alert_title", "Parade");

        assertTrue(shown().isEmpty());
    }

    @Test
    public void tappingAMessageNotificationShowsTheMessageFromTheBackendAndSendsTheReceipt() throws Exception {
        StandInBackend backend = Backend.get();
        // Cleared so that the receipt for id 1 checked below can only come from this tap.
        backend.receipts.clear();
        ActivityController<MainActivity> main = start();
        push("id", "1", "alert_title", "Welcome", "alert_body", "Enjoy your day at the park", "alert_action", "Read",
                "action_type", "message");

        // newIntent hands the tap to the running MainActivity, as when the app is already open.
        main.newIntent(tap(shown().get(0)));
        idle();
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // once.
        Intent message = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NotificationMessageActivity.class.getName(), message.getComponent().getClassName());
        // The started intent is built into a real NotificationMessageActivity so that its dialog
        // is created.
        Robolectric.buildActivity(NotificationMessageActivity.class, message).setup();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The push carried no such text, so the dialog's message has to come from the backend's
        // message for id 1.
        assertEquals("The gates open at nine.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Backend.await(() -> backend.receipts.contains(1));
    }

    @Test
    public void tappingAUrlNotificationOpensItsUrl() throws Exception {
        ActivityController<MainActivity> main = start();
        push("id", "9", "alert_title", "Tickets", "alert_body", "Buy now", "alert_action", "Buy",
                "action_type", "url", "action_properties", "{\"url\":\"https://example.org/tickets\"}");

        main.newIntent(tap(shown().get(0)));
        idle();

        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("https://example.org/tickets", opened.getStringExtra("url"));
    }

    @Test
    public void tappingAScriptNotificationRunsTheScriptAndSendsTheReceipt() throws Exception {
        StandInBackend backend = Backend.get();
        backend.receipts.clear();
        ActivityController<MainActivity> main = start();
        push("id", "2", "alert_title", "Sea lions", "alert_body", "Get a reminder", "alert_action", "Remind me",
                "action_type", "script", "action_properties", "{\"script\":\"remindShow\",\"parameters\":{}}");

        main.newIntent(tap(shown().get(0)));
        idle();

        // remindShow asks for the notification permission first.
        assertEquals(600, shadowOf(main.get()).getLastRequestedPermission().requestCode);
        Backend.await(() -> backend.receipts.contains(2));
    }

    /** The app definition's remind_show action; its script asks for the notification permission first. */
    private static void remindShow(ActivityController<MainActivity> main) {
        // Runs the remind_show action with a fresh, empty variable scope.
        BaseOccasioApplication.getStoryboard().runNamedAction(main.get(), new VariableScope(), "remind_show", null);
        idle();
        // Answers the request with result 0, which is PackageManager.PERMISSION_GRANTED, so the
        // script continues and schedules its notification.
        main.get().onRequestPermissionsResult(600, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{0});
        idle();
    }

    @Test
    public void aScriptScheduledNotificationIsShownWhenItsAlarmFires() throws Exception {
        // Permission and exact-alarm ability are granted before start() so the scheduling path is
        // not stopped by either.
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ActivityController<MainActivity> main = start();

        remindShow(main);

        ScheduledNotification scheduled = NotificationScheduler.getInstance().getNotification("sea_lion_show");
        assertNotNull(scheduled);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm is set for exactly the fire time the scheduler stored for sea_lion_show.
        assertEquals(scheduled.getFireTime(), alarm.getTriggerAtMs());

        // Firing the PendingIntent stands for the alarm going off.
        alarm.operation.send();
        idle();

        android.app.Notification notification = shown().get(0);
        assertEquals("The sea lion show starts soon", shadowOf(notification).getContentTitle().toString());
        assertEquals("general_channel_id", notification.getChannelId());
        // Once shown, the entry is no longer held by the scheduler.
        assertNull(NotificationScheduler.getInstance().getNotification("sea_lion_show"));
    }

    @Test
    public void anAlarmOfARemovedNotificationShowsNothing() throws Exception {
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<MainActivity> main = start();
        remindShow(main);
        // The alarm's PendingIntent is captured before the entry is removed, so it can still be
        // delivered afterwards.
        PendingIntent operation = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;

        // Removed while its alarm is already on its way.
        NotificationScheduler.getInstance().remove("sea_lion_show");
        // Delivers the alarm's saved intent as a plain broadcast; the receiver must look the entry
        // up again and find it gone.
        application.sendBroadcast(shadowOf(operation).getSavedIntent());
        idle();

        assertTrue(shown().isEmpty());
    }

    @Test
    public void aNotificationThatOpenedTheAppIsNotPerformedAgainAfterRotation() throws Exception {
        start();
        push("id", "10", "alert_title", "Tickets", "alert_body", "Buy now", "alert_action", "Buy",
                "action_type", "url", "action_properties", "{\"url\":\"https://example.org/tickets\"}");
        // Here the tap intent is the launching intent of a newly built MainActivity, as when the
        // notification opens the app.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tap(shown().get(0))).setup();
        idle();
        assertEquals("https://example.org/tickets", shadowOf(main.get()).getNextStartedActivity().getStringExtra("url"));

        // recreate() rebuilds the activity as a configuration change does, and the new instance
        // may still see the launching intent.
        main.recreate();
        idle();

        // Nothing is started again, so the notification's action ran only once.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}

/*
 * Drives the scripts' permission bridge with JSON actions through JavaScriptEnvironment and checks
 * the status strings it returns and what a "request" action starts from the launched main screen.
 * Every bridge call runs the script and then drains the main looper, so anything the bridge posts
 * to the main thread has happened before a test reads a status or the shadow activity. A runtime
 * permission moves from requestable, to denied once asked, to granted when the shadow application
 * holds it; exact alarms go through a settings screen instead.
 */
package cynelia.com.occasio.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import cynelia.com.occasio.StartScreen;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.variables_scope.VariableScope;

/** The scripts' permission bridge: a permission's status, and its request from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    /**
     * Passes "bridge", a fresh VariableScope, "permission" and the JSON text to
     * JavaScriptEnvironment.run, then idles the main looper; without the idle, a request posted to
     * the main thread would not yet show on the shadow activity.
     */
    private static Object bridge(String json) {
        Object result = JavaScriptEnvironment.getInstance().run("bridge", new VariableScope(), "permission", json);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * Builds a status action for the given type and turns the result into text with
     * String.valueOf, so a null result reads as "null" instead of throwing.
     */
    private static String status(String type) {
        return String.valueOf(bridge("{\"action\":\"status\",\"type\":\"" + type + "\"}"));
    }

    @Test
    public void aPermissionIsRequestableUntilAskedThenDeniedOrGranted() throws Exception {
        Activity main = StartScreen.launch();
        assertEquals("requestable", status("camera"));

        bridge("{\"action\":\"request\",\"type\":\"camera\"}");

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(400, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The shadow records the request but never grants it, so a permission that has been asked
        // once reads as denied rather than requestable.
        assertEquals("denied", status("camera"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("granted", status("camera"));
    }

    @Test
    public void coarseLocationIsEnoughAndExactAlarmsAreAskedInTheSettings() throws Exception {
        Activity main = StartScreen.launch();
        // Only coarse location is granted, yet the location status reads granted below, so fine
        // location is not required for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With exact alarms disallowed the status is requestable, and the request opens the system
        // settings page for this package rather than a runtime permission dialog.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);

        assertEquals("granted", status("location"));
        assertEquals("requestable", status("alarm_scheduling"));
        bridge("{\"action\":\"request\",\"type\":\"alarm_scheduling\"}");

        // The settings intent is started for a result from the main activity, so it is found among
        // that activity's started-for-result intents.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }
}

/*
 * Robolectric tests for links in the app's own scheme delivered to MainActivity. open builds the
 * activity with a view intent and idles the main looper so the link is handled, and later links
 * arrive through newIntent on the same controller. One test checks a location override link
 * against the shared LocationManager, including a value that is not a number and a clearing value.
 * The other checks that an authorization link ends the web authentication started through the
 * script bridge.
 */
package cynelia.com.occasio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.action_bridges.WebAuthentication;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.variables_scope.VariableScope;

/** Links into the app (the manifest's scheme) that MainActivity hands to DeepLinkHandler. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest {

    private static ActivityController<MainActivity> open(String link) {
        // Makes the test application context current before the activity is built.
        io.attractions.utils.TestApplicationContext.INSTANCE.current();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        // Link handling finishes on the main looper, so it is drained before the caller reads any
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void aLocationLinkOverridesTheLocationUntilCleared() {
        ActivityController<MainActivity> main = open("wildpark://park/location?override=51.5,-0.12,8");

        // The override's three comma-separated numbers become latitude, longitude and accuracy.
        Location location = LocationManager.getInstance().getLastLocation();
        assertEquals(51.5, location.getLatitude(), 1e-9);
        assertEquals(-0.12, location.getLongitude(), 1e-9);
        assertEquals(8, location.getAccuracy(), 1e-6);

        // A link whose override is no number is left unread.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wildpark://park/location?override=north,-0.12")));
        shadowOf(Looper.getMainLooper()).idle();
        // The latitude is unchanged, so the earlier override still holds.
        assertEquals(51.5, LocationManager.getInstance().getLastLocation().getLatitude(), 1e-9);

        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wildpark://park/location?override=none")));
        shadowOf(Looper.getMainLooper()).idle();
        // Back to the device's fixes (none here, or one another test gave the shared source).
        Location after = LocationManager.getInstance().getLastLocation();
        assertTrue(after == null || after.getLatitude() != 51.5);
    }

    @Test
    public void anAuthorizationLinkCompletesTheWaitingWebAuthentication() {
        ActivityController<MainActivity> main = open("wildpark://park/");
        JavaScriptEnvironment.getInstance().run("bridge", new VariableScope(), "web_authentication",
                "{\"url\":\"https://auth.example/login\"}");
        // Starting the authentication leaves a listener waiting for the returning link.
        assertNotNull(WebAuthentication.getCustomTabsListener());

        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wildpark://auth?code=42")));
        shadowOf(Looper.getMainLooper()).idle();

        // The link's code completes the authentication and clears the waiting listener.
        assertNull(WebAuthentication.getCustomTabsListener());
    }
}

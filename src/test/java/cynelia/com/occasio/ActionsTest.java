/*
 * Runs the app definition's action types on a launched app, either by firing an interface event on
 * the home interface fragment (id 100) or by running a named storyboard action with a
 * VariableScope and an optional completion listener. After each action the main looper is idled so
 * fragment transactions and posted work finish, then the test checks what came out: intents the
 * shadow application recorded as started, texts visible in the window, the latest toast, or how
 * many times a listener was called. The modal registry is a process-wide singleton, so setup
 * resets it before each launch.
 */
package cynelia.com.occasio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;


import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cynelia.com.occasio.actions.ActionParser;
import cynelia.com.occasio.actions.open_url.PendingOpenURLActivity;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Every action type of the app definition, run from the interface events (interface_actions) and
 * named actions of Occasio.json's storyboard on the launched app.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    private Activity activity;
    private InterfaceFragment home;

    @Before
    public void launch() throws Exception {
        // A fresh process: no modals yet.
        bridelia.ModalRegistry.INSTANCE.reset();
        activity = StartScreen.launch();
        // The interface fragment with id 100, on which every fire call runs its event actions.
        home = StartScreen.interfaceFragment(activity, 100);
        assertNotNull(home);
    }

    private void fire(String event) {
        home.runEventActions(event);
        // Idling runs the transactions and posted work the actions queued, so the checks that
        // follow see their result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private java.util.List<String> texts() {
        return StartScreen.visibleTexts(activity.getWindow().getDecorView());
    }

    private static Intent nextStarted() {
        // Removes and returns the next recorded started intent, or null when none is left, which
        // the tests use to mean nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void runNamed(String name, VariableScope scope, cynelia.com.occasio.actions.ActionListener listener) {
        // The listener may be null when a test only checks what the action did.
        BaseOccasioApplication.getStoryboard().runNamedAction(
                home, scope, name, listener);
    }

    @Test
    public void urlOpensThePageTheScriptsDidOpenUrlAnswersOrNone() {
        fire("url");
        Intent pending = nextStarted();
        // The url action first starts PendingOpenURLActivity, not the browser.
        assertEquals(PendingOpenURLActivity.class.getName(), pending.getComponent().getClassName());

        // Running that activity starts the real VIEW intent for the page.
        Robolectric.buildActivity(PendingOpenURLActivity.class, pending).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/tickets?source=app", view.getDataString());

        fire("closed_page");
        // For closed_page the pending activity finishes and starts nothing.
        Activity closed = Robolectric.buildActivity(PendingOpenURLActivity.class, nextStarted()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        assertTrue(closed.isFinishing());
    }

    @Test
    public void dispatchEventRunsTheNamedObjectsActionsForTheEvent() {
        fire("dispatch_event");
        assertEquals("https://example.org/help", nextStarted().getStringExtra("url"));
    }

    @Test
    public void dispatchNamedRunsTheStoryboardsNamedActionWithItsConnectionsAndReportsOnce() {
        fire("dispatch_named");
        assertTrue(texts().contains("Lions"));

        // Its named action's script action reports when the script's promise settles, and only then.
        AtomicInteger completions = new AtomicInteger();
        // The script answers after a delay, so the virtual clock is advanced 500 ms before
        // counting.
        runNamed("greet_later_dispatched", new VariableScope(), (origin, connections) -> completions.incrementAndGet());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, completions.get());
    }

    @Test
    public void scriptCompletesWhenTheFunctionsPromiseSettles() {
        AtomicInteger completions = new AtomicInteger();
        runNamed("greet_later", new VariableScope(), (origin, connections) -> completions.incrementAndGet());
        // idle runs posted work without moving the clock forward, so the delayed promise has not
        // settled yet and the count is still 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, completions.get());

        // Advancing the clock settles the promise, and the listener has been called exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, completions.get());
    }

    @Test
    public void modalShowsTheTargetInterfaceOverTheScreen() {
        fire("modal");
        assertTrue(texts().contains("Opening hours"));
    }

    @Test
    public void modalPopClosesTheTopModal() {
        fire("modal");
        fire("modal_pop");
        assertFalse(texts().contains("Opening hours"));
        assertTrue(texts().contains("Welcome to Wild Park"));
    }

    @Test
    public void switchRunsTheCaseMatchingTheValueElseTheDefault() {
        // "settings" matches a case that opens the app's system settings.
        runNamed("navigate", new VariableScope(null, Collections.singletonMap("destination", new Text("settings"))), null);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());

        // "gift shop" matches no case, so the default runs and opens its page.
        runNamed("navigate", new VariableScope(null, Collections.singletonMap("destination", new Text("gift shop"))), null);
        assertEquals("https://example.org/park-map", nextStarted().getStringExtra("url"));
    }

    @Test
    public void openSettingsOpensTheAppsSystemSettings() {
        fire("open_settings");
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void mapOpensAGeoIntentOrToastsWithoutAMapsApp() throws Exception {
        fire("map");
        // With no map app installed, nothing is started and a toast is shown.
        assertNull(nextStarted());
        assertEquals(activity.getString(StringResourceIds.native_maps_noMapsAppInstalledDialog_message), ShadowToast.getTextOfLatestToast());

        android.content.ComponentName maps = new android.content.ComponentName("maps.app", "maps.app.Map");
        // Registers an activity with a VIEW filter in the DEFAULT category for the geo scheme, so
        // the geo intent now resolves.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(maps);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(maps, filter);
        fire("map");
        // The label is percent-encoded in the query, so its space appears as %20.
        assertEquals("geo:51.5,-0.12?q=51.5,-0.12(Lion%20enclosure)", nextStarted().getDataString());
    }

    @Test
    public void pushShowsTheTargetOnTheStackAndBackPopsIt() {
        fire("push");
        assertTrue(texts().contains("Giraffes"));

        // With no modal open, MainActivity.onBackPressed lets the push fragment pop the pushed
        // screen.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts().contains("Giraffes"));
    }

    @Test
    public void shareOpensTheChooserWithTheTextOrLinkAndReportsToTheReceiver() {
        fire("share");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A day at Wild Park", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/*", share.getType());

        fire("share_link");
        Intent link = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.org/wild-park", link.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", link.getType());
        // The share receiver must be declared so the chooser can report the choice to it.
        assertFalse(activity.getPackageManager().queryBroadcastReceivers(
                new Intent(activity, cynelia.com.occasio.actions.share.ShareBroadcastReceiver.class), 0).isEmpty());
    }

    @Test
    public void aDisabledActionDoesNotRun() {
        fire("settings_if_enabled");
        // A disabled action starts nothing.
        assertNull(nextStarted());
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownActionNameFailsTheParse() throws Exception {
        // Parsing fails on an unknown action name instead of skipping it.
        ActionParser.parseAction(new JSONObject("{\"action\": \"teleport\"}"));
    }

    @Test
    public void aClosedModalsHandleDoesNotTakeOverTheNextModal() {
        // Keeps the ActionResult handle of the first modal opened by show_photo.
        actions.model.ActionResult first = BaseOccasioApplication.getStoryboard()
                .runNamedAction(home, new VariableScope(), "show_photo", null).get(0);
        shadowOf(Looper.getMainLooper()).idle();
        fire("modal_pop");
        runNamed("show_photo", new VariableScope(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // After its modal is closed and a new one is opened, the old handle stays disabled instead
        // of acting on the new modal.
        assertFalse(first.isEnabled());
    }
}

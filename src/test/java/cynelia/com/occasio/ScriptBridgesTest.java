/*
 * Calls the native bridges through the script functions of Occasio.js on a launched app. bridge
 * runs the script function "bridge" with a bridge name and JSON text and turns the answer into
 * JSON text. bridgeAsync runs "bridgeAsync" and gets back a promise, which settle reads by
 * attaching a then callback and then idling. idle runs the main looper's posted work and then
 * Rhino's microtasks, because native work calls the handlers and promise reactions run only as
 * microtasks. Tests that reach the network repeat settle inside Backend.await until the promise
 * has settled.
 */
package cynelia.com.occasio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;


import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.ui.dialog.DialogActivity;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.global_player.GlobalPlayerService;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.variables_scope.VariableScope;
import scheduling.NotificationScheduler;

/**
 * The script environment on the launched app: Occasio.js's functions call the native bridges
 * through _internal_action ("bridge" with a JSON argument, "bridgeAsync" when the bridge answers
 * through handlers), run as the app runs them, through JavaScriptEnvironment.run.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptBridgesTest {

    private Activity activity;
    private InterfaceFragment home;

    @Before
    public void launch() throws Exception {
        // A fresh process: no modals yet.
        bridelia.ModalRegistry.INSTANCE.reset();
        // The app's servers are the stand-in backend from the start.
        backend.Backend.get();
        activity = StartScreen.launch();
        // The home interface fragment, id 100, whose event actions several tests run.
        home = StartScreen.interfaceFragment(activity, 100);
    }

    private static JavaScriptEnvironment env() {
        return JavaScriptEnvironment.getInstance();
    }

    /** The bridge's answer as JSON text. */
    private static String bridge(String name, String json) {
        // Each call gets a new, empty VariableScope.
        return json(env().run("bridge", new VariableScope(), name, json));
    }

    private static String bridge(String name) {
        return json(env().run("bridge", new VariableScope(), name));
    }

    private static String json(Object value) {
        Object text = NativeJSON.stringify(env().getJSContext(), env().getScope(), value, null, null);
        // stringify gives a non-String for values JSON cannot represent, such as undefined; those
        // map to null here.
        return text instanceof String ? (String) text : null;
    }

    /** Starts a bridge that answers through the named handlers; see settle. */
    private static Object bridgeAsync(String name, String json, String handlers) {
        return env().run("bridgeAsync", new VariableScope(), name, json, handlers);
    }

    /** {handler, values} of the first handler called once the posted work ran, as JSON text. */
    private static String settle(Object promise) {
        // A one-element array lets the anonymous callback write its result; it stays null if the
        // promise has not settled.
        String[] settled = new String[1];
        // Only a fulfillment callback is attached, so a rejected promise leaves the result null.
        ScriptableObject.callMethod((Scriptable) promise, "then", new Object[] {new BaseFunction() {
            @Override
            public Object call(org.mozilla.javascript.Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                settled[0] = json(args[0]);
                return null;
            }
        }});
        idle();
        return settled[0];
    }

    private static void idle() {
        // The looper goes first so posted native work calls the handler, then microtasks run the
        // then callbacks that the handler's settlement queued.
        shadowOf(Looper.getMainLooper()).idle();
        env().getJSContext().processMicrotasks();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static boolean logged(String tag, String text) {
        // Matches by substring within the messages logged under the tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void primitiveGivesATypedValuesPrimitive() {
        // The typed Number 42 comes back as its primitive, which JSON writes as 42.
        assertEquals("42", bridge("primitive", "{\"action\": \"get\", \"type\": \"Number\", \"object\": 42}"));
    }

    @Test
    public void environmentTellsThePlatformAndAppVersion() {
        String environment = bridge("environment");
        // The full JSON is passed as the message, so a failure shows what the bridge answered.
        assertTrue(environment, environment.contains("\"platform\":\"android\""));
        assertTrue(environment, environment.contains("\"app_build\":\""));
    }

    @Test
    public void locationAnswersTheLastKnownLocation() {
        ((BaseOccasioApplication) activity.getApplication()).handleData(Uri.parse("wildpark://debug/location?override=51.5,-0.12,8"));
        String location = bridge("location", "{\"action\": \"location\"}");
        assertTrue(location, location.contains("\"latitude\":51.5") && location.contains("\"accuracy\":8"));
    }

    @Test
    public void configurationAnswersTheDefinitionsValue() {
        // The answer is a string, so its JSON text keeps the quotes.
        assertEquals("\"Wild Park\"", bridge("configuration", "{\"key\": \"park_name\"}"));
    }

    @Test
    public void logWritesTheArgumentToTheLog() {
        // The argument is a JSON string literal, so the logged message is its text.
        bridge("log", "\"lions fed\"");
        assertTrue(logged("ConsoleLog", "lions fed"));
    }

    @Test
    public void analyticsEventGoesToTheAnalyticsService() {
        bridge("analytics_event", "{\"object\": \"Map\", \"action\": \"Open\", \"parameters\": {\"zoom\": 3}}");
        // Object "Map" and action "Open" are logged as the single name map_open.
        assertTrue(logged("FirebaseAnalytics", "map_open"));
    }

    @Test
    public void timerCallsItsHandlerAfterTheDuration() {
        Object promise = bridgeAsync("timer", "{\"action\": \"set\", \"duration\": 2}", "handler");
        // Before the duration has passed the promise is unsettled, so settle gives null.
        assertNull(settle(promise));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds of virtual time the handler is called with no values.
        assertEquals("{\"handler\":\"handler\",\"values\":[]}", settle(promise));
    }

    @Test
    public void uuidIsARandomVersion4Identifier() {
        String uuid = bridge("uuid");
        // The pattern fixes the 4 of the version nibble and an 8, 9, a or b as the variant nibble;
        // a second call must give a different identifier.
        assertTrue(uuid, uuid.matches("\"[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}\""));
        assertFalse(uuid.equals(bridge("uuid")));
    }

    @Test
    public void alertShowsTheDialogAndCallsTheChosenActionsHandler() {
        // confirmLeaveQueue is a script function that starts the alert and returns its promise.
        Object promise = env().run("confirmLeaveQueue", new VariableScope());
        Intent intent = nextStarted();
        assertEquals("Leave the queue?", intent.getStringExtra("ARGS_TITLE"));

        // Running DialogActivity with the started intent shows the AlertDialog built from its
        // extras.
        Robolectric.buildActivity(DialogActivity.class, intent).setup();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Leave", dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking the positive button resolves the promise with that action's title.
        assertEquals("\"Leave\"", settle(promise));

        // A default action without a handler, such as a plain OK, still shows its alert.
        bridge("alert", "{\"title\": \"Saved\", \"actions\": [{\"title\": \"OK\"}], \"defaultAction\": 0}");
        assertEquals("Saved", nextStarted().getStringExtra("ARGS_TITLE"));
    }

    @Test
    public void modalPopClosesTheTopModal() {
        home.runEventActions("modal");
        idle();
        assertTrue(StartScreen.visibleTexts(activity.getWindow().getDecorView()).contains("Opening hours"));
        // The script bridge closes the modal the event opened.
        bridge("modal_pop");
        idle();
        assertFalse(StartScreen.visibleTexts(activity.getWindow().getDecorView()).contains("Opening hours"));
    }

    @Test
    public void clipboardCopiesTheText() {
        bridge("clipboard", "{\"copy\": \"WILD-2026\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is the first item of the primary clip.
        assertEquals("WILD-2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void reviewRequestAsksOnceAndThenWaits() {
        bridge("review_request");
        Intent intent = nextStarted();
        assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());

        Robolectric.buildActivity(DialogActivity.class, intent).setup();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        bridge("review_request");
        // After one answer a second request starts no dialog.
        assertNull(nextStarted());
    }

    @Test
    public void captureImageOpensTheCameraAndHandsOverTheImage() throws Exception {
        // With no activity that handles image capture the bridge answers false.
        assertEquals("false", bridge("capture_image", "{}"));

        android.content.ComponentName camera = new android.content.ComponentName("camera.app", "camera.app.Capture");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        // A double-brace subclass adds the DEFAULT category that the capture intent resolution
        // needs.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, new android.content.IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE) {{
            addCategory(Intent.CATEGORY_DEFAULT);
        }});
        Object promise = bridgeAsync("capture_image", "{}", "completionHandler");
        // The capture is started for a result, so it is read from the activity, not from the
        // application.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // An OK result with no data intent still settles the promise with an image object.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        String image = settle(promise);
        assertTrue(image, image.startsWith("{\"handler\":\"completionHandler\",\"values\":[{"));
    }

    @Test
    public void globalPlayerHandsThePlaylistToThePlayerService() {
        bridge("global_player", "{\"action\": \"playlist\", \"playlist\": [{\"url\": \"https://example.org/audio/lion-roar.mp3\", \"title\": \"Lion roar\"}]}");
        // The playlist reaches the service's incoming container with its one track.
        assertEquals(1, GlobalPlayerService.Companion.getIncomingPlaylistContainer().getOptionalValue(CoordinateFormat.INSTANCE).size());
    }

    @Test
    public void permissionTellsTheStatusOfAPermission() {
        // The camera permission is not granted in the test, so its status is requestable.
        assertEquals("\"requestable\"", bridge("permission", "{\"action\": \"status\", \"type\": \"camera\"}"));
    }

    @Test
    public void localeSelectsTheDevicesLocaleAmongTheAvailable() {
        // The device locale is chosen among the available ones, so English wins over French here.
        assertEquals("\"en\"", bridge("locale", "{\"action\": \"select\", \"availableLocales\": [\"fr\", \"en\"]}"));
    }

    @Test
    public void localizedFillsTheTokensOfTheText() {
        // The name token fills its placeholder in the localized greeting text.
        assertEquals("\"Hello, Ann!\"", bridge("localized", "{\"key\": \"greeting\", \"tokens\": {\"name\": \"Ann\"}}"));
    }

    @Test
    public void runActionRunsTheNamedActionWithItsConnections() {
        bridge("run_action", "{\"name\": \"show_details\", \"connections\": {\"title\": \"Zebras\"}}");
        idle();
        // The title connection is shown by the screen the named action opens.
        assertTrue(StartScreen.visibleTexts(activity.getWindow().getDecorView()).contains("Zebras"));
    }

    @Test
    public void zapparAnswersNullWithoutAnAREngine() {
        // With no AR engine the bridge answers null and logs that the call was ignored.
        assertEquals("null", bridge("zappar", "{}"));
        assertTrue(logged("ZapparBridge", "zappar call ignored"));
    }

    @Test
    public void memberLookupReadsAMemberOfATypedValue() {
        // Reads the title member of record 1 of the Attraction entity from the global source.
        assertEquals("\"Lion Lookout\"", bridge("member_lookup", "{\"type\": \"Record\", \"member\": \"title\","
                + " \"object\": {\"entity\": {\"entityName\": \"Attraction\"}, \"identifier\": {\"id\": 1, \"source\": \"global\"}}}"));
    }

    @Test
    public void convertTimeZoneTurnsADateTimeIntoATimestamp() {
        // Noon in London in July is 11:00 UTC (summer time).
        assertEquals("\"2026-07-01T11:00:00.000Z\"", bridge("convert_time_zone", "{\"time_zone\": {\"identifier\": \"Europe/London\"},"
                + " \"date_time\": {\"date\": {\"years\": 2026, \"months\": 7, \"days\": 1}, \"time\": {\"hours\": 12, \"minutes\": 0, \"seconds\": 0}}}"));
    }

    @Test
    public void userDataCollectionStoresTheVisitorsChoice() {
        // The definition doesn't disable collection, so the visitor's choice is kept but not in force.
        assertEquals("true", bridge("user_data_collection", "{\"action\": \"set\", \"enabled\": false}"));
        // The visitor's choice of false is still stored in the preferences.
        assertFalse(BaseOccasioApplication.getSharedPreferences().getBoolean("EnableUserDataCollection", true));
        assertEquals("true", bridge("user_data_collection", "{\"action\": \"get\"}"));
    }

    @Test
    public void webAuthenticationOpensTheUrlAndAnswersWithTheRedirect() {
        Object promise = bridgeAsync("web_authentication", "{\"url\": \"https://auth.parkapp.example/login\"}", "completionHandler");
        // The authentication page is opened with the given URL as the intent's data.
        assertEquals("https://auth.parkapp.example/login", nextStarted().getDataString());

        ((BaseOccasioApplication) activity.getApplication()).handleData(Uri.parse("wildpark://auth?code=abc"));
        assertEquals("{\"handler\":\"completionHandler\",\"values\":[\"wildpark://auth?code=abc\"]}", settle(promise));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w320dp-h120dp")
    public void scopeAndScrollBringTheScreensViewBackToItsTop() {
        android.widget.ScrollView scroll = StartScreen.findView(android.widget.ScrollView.class, home.getView());
        scroll.scrollTo(0, 100);
        assertTrue(scroll.getScrollY() > 0);

        home.runEventActions("to_top");
        idle();
        // The to_top action scrolls the view back to 0.
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void focusTakesTheFocusBackFromTheScreensField() {
        home.runEventActions("push");
        idle();
        // The push opens interface fragment 101, whose field takes the focus.
        InterfaceFragment details = StartScreen.interfaceFragment(activity, 101);
        android.widget.EditText field = StartScreen.findView(android.widget.EditText.class, details.getView());
        assertTrue(field.requestFocus());

        details.runEventActions("focus");
        idle();
        assertFalse(field.isFocused());
        // The focus action moves the focus to the screen's root view.
        assertTrue(details.getView().isFocused());
    }

    @Test
    public void recordSyncSavesUserRecords() {
        // The answer groups the saved ids by entity: insert id 7 of Note gives {"Note":[7]}.
        assertEquals("{\"identifiers\":{\"Note\":[7]}}", bridge("record_sync",
                "{\"entities\": [{\"entity\": \"Note\", \"records\": [{\"_insertId\": 7, \"text\": \"Feed the lions at 3\"}]}]}"));
    }

    @Test
    public void recordQueryReadsRecordsBack() {
        bridge("record_sync", "{\"entities\": [{\"entity\": \"Note\", \"records\": [{\"_insertId\": 8, \"text\": \"Carousel closed\"}]}]}");
        // The record is queried back by its id from the user source.
        String notes = bridge("record_query", "{\"query\": [{\"entity\": \"Note\", \"id\": 8, \"source\": \"user\"}]}");
        assertTrue(notes, notes.contains("\"text\":\"Carousel closed\""));
    }

    @Test
    public void httpAnswersTheParsedJsonDocument() throws Exception {
        String url = backend.Backend.get().url(backend.StandInBackend.LIVE_DATA) + "YOUR_API_KEY.json";
        Object promise = bridgeAsync("http", "{\"method\": \"GET\", \"url\": \"" + url + "\", \"type\": \"json\"}", "successHandler,errorHandler");
        String[] answer = new String[1];
        // The array lets the lambda keep the last settle result; each poll idles and runs
        // microtasks again until the answer arrives.
        backend.Backend.await(() -> (answer[0] = settle(promise)) != null);
        assertEquals("{\"handler\":\"successHandler\",\"values\":[{\"entities\":{}}]}", answer[0]);
    }

    @Test
    public void apiSendsTheRequestToTheVenueApiAndAnswersItsDocument() throws Exception {
        Object promise = bridgeAsync("api", "{\"command\": \"orders/12\", \"method\": \"POST\", \"query\": {}, \"body\": {\"ride\": \"carousel\"}, \"type\": \"json\"}",
                "successHandler,errorHandler");
        String[] answer = new String[1];
        backend.Backend.await(() -> (answer[0] = settle(promise)) != null);
        // The server sent back the posted body, which arrives as the success handler's first
        // value.
        assertEquals("{\"handler\":\"successHandler\",\"values\":[{\"ride\":\"carousel\"}]}", answer[0]);

        // Without a body the arguments are sent as form fields, a typed one by its value.
        Object typed = bridgeAsync("api", "{\"command\": \"orders/13\", \"method\": \"POST\", \"body\": null,"
                + " \"arguments\": {\"ride\": {\"type\": \"Text\", \"value\": \"carousel\"}}, \"type\": \"json\"}",
                "successHandler,errorHandler");
        backend.Backend.await(() -> (answer[0] = settle(typed)) != null);
        assertEquals("{\"handler\":\"successHandler\",\"values\":[{\"ride\":\"carousel\"}]}", answer[0]);
    }

    @Test
    public void updateDataLoadsTheNewestDataBundle() throws Exception {
        // A fresh process's update manager: an earlier test's start may have ended mid-update.
        java.lang.reflect.Field manager = app.bundle.DataUpdateManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        // A bundle update runs through the script bridge on a fresh update manager.
        Object promise = bridgeAsync("update_data", "{\"type\": \"bundle\"}", "successHandler,errorHandler");
        String[] answer = new String[1];
        backend.Backend.await(() -> (answer[0] = settle(promise)) != null);
        // Success calls successHandler with no values.
        assertEquals("{\"handler\":\"successHandler\",\"values\":[]}", answer[0]);
    }

    @Test
    public void notificationIsScheduledOnceThePermissionIsAnswered() {
        BaseOccasioApplication.getStoryboard().runNamedAction(home, new VariableScope(), "remind_show", null);
        idle();
        // The action asks for the permission first and schedules nothing until that request is
        // answered.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNull(NotificationScheduler.getInstance().getNotification("sea_lion_show"));

        // The grant is fed to the activity as the answer to that same request code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        idle();
        assertNotNull(NotificationScheduler.getInstance().getNotification("sea_lion_show"));
        // The scheduled notification is also listed through the script bridge.
        assertTrue(bridge("notification", "{\"action\": \"list\"}").contains("\"name\":\"sea_lion_show\""));
    }

    @Test
    public void aBridgeGivenAWrongArgumentRaisesItsScriptError() {
        // Insert id 9 is used twice, so the second sync fails.
        String note = "{\"entities\": [{\"entity\": \"Note\", \"records\": [{\"_insertId\": 9, \"text\": \"Twice\"}]}]}";
        bridge("record_sync", note);
        try {
            bridge("record_sync", note);
            throw new AssertionError("no error");
        } catch (WrappedException e) {
            assertTrue(e.getWrappedException() instanceof JavaScriptBridge.JavaScriptBridgeException);
        }
        try {
            // Four actions are more than the alert bridge takes, so it refuses them.
            bridge("alert", "{\"title\": \"Too many\", \"actions\": [{\"title\": \"A\"}, {\"title\": \"B\"}, {\"title\": \"C\"}, {\"title\": \"D\"}]}");
            throw new AssertionError("no error");
        } catch (WrappedException e) {
            assertTrue(e.getWrappedException() instanceof UnsupportedOperationException);
        }
    }

    @Test
    public void objectVariableSetAndSetTextWriteTheFieldsValue() {
        home.runEventActions("push");
        idle();
        InterfaceFragment details = StartScreen.interfaceFragment(activity, 101);
        android.widget.EditText field = StartScreen.findView(android.widget.EditText.class, details.getView());

        details.runEventActions("fill_note");
        idle();
        // fill_note writes its text into the field of fragment 101.
        assertEquals("See the sea lions at 3", field.getText().toString());

        details.runEventActions("clear_note");
        idle();
        // clear_note sets the field back to empty text.
        assertEquals("", field.getText().toString());
    }

    @Test
    public void anUnknownBridgeAnswersNull() {
        // An unknown bridge name answers null instead of raising an error.
        assertEquals("null", bridge("teleport", "{}"));
    }
}

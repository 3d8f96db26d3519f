/*
 * Checks the app's calls to its servers on a launched app: setup takes the shared Backend, which
 * records what the app sends in maps and lists such as installations, devices, locations,
 * beaconPings, events, receipts and bundlesServed, and then launches the start screen. Each test
 * starts an app call and polls with Backend.await until the recorded data or the app's own state
 * shows the result. The helpers token, script and update turn callback APIs into blocking calls: a
 * callback stores its value in an AtomicReference and the helper waits until that value is
 * non-null. Recorded data and app singletons carry over from one test to the next, so several
 * tests first note a size or a key set and then look only at what was added after it. The bundle
 * tests copy a published bundle into a new version folder, republish, and delete that folder again
 * in finally so later tests see the same published set.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Scriptable;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.bundle.DataManager;
import app.bundle.DataUpdateManager;
import cynelia.com.occasio.BeaconListenerTest;
import cynelia.com.occasio.StartScreen;
import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.api.retrofit.requests.APILiveData;
import cynelia.com.occasio.api.retrofit.requests.APILocation;
import cynelia.com.occasio.api.retrofit.requests.APINotification;
import cynelia.com.occasio.api.retrofit.requests.APIPushToken;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.utils.Location;
import io.attractions.utils.ApplicationContext;

/** The app's calls to its servers, made after the real start, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    /**
     * Read by every test and written by the app's requests; entries left by earlier tests stay in
     * it.
     */
    private StandInBackend backend;
    private Activity activity;

    @Before
    public void start() throws Exception {
        // Taken before the launch, so the requests the launch makes can already be recorded here.
        backend = Backend.get();
        activity = StartScreen.launch();
    }

    /**
     * Blocks until APIInstallation answers; a failure is stored as text beginning "failed: ", so
     * it ends the wait and then shows up in a failed assertion instead of leaving the wait to run
     * on.
     */
    private static String token() throws InterruptedException {
        AtomicReference<String> token = new AtomicReference<>();
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationFailure(Throwable error) {
                token.set("failed: " + error);
            }

            @Override
            public void onInitiationSuccess(APIInstallation.Installation installation, APIInstallation.Listener listener) {
                token.set(installation.getToken(CoordinateFormat.INSTANCE));
            }
        });
        // Either callback ends the wait, because each one stores a non-null string.
        Backend.await(() -> token.get() != null);
        return token.get();
    }

    /** Runs script text in the app's JavaScript environment and gives the value of "answer" once set. */
    private static String script(String source) throws InterruptedException {
        JavaScriptEnvironment js = JavaScriptEnvironment.getInstance();
        // The "var answer = null;" prefix clears any value left by an earlier call, so the wait
        // below sees only what this source sets.
        js.getJSContext().evaluateString(js.getScope(), "var answer = null; " + source, "test", 1, null);
        // The check is instanceof CharSequence, not String: Rhino can hold a joined string as a
        // ConsString, and the null set by the prefix fails the check.
        Backend.await(() -> {
            Scriptable scope = JavaScriptEnvironment.getInstance().getScope();
            return scope.get("answer", scope) instanceof CharSequence;
        });
        Scriptable scope = JavaScriptEnvironment.getInstance().getScope();
        return scope.get("answer", scope).toString();
    }

    @Test
    public void theInstallationTokenIsTakenOnceAndKept() throws Exception {
        String token = token();
        int installations = backend.installations.size();

        // The token must be a key the backend created when it registered the installation.
        assertTrue(backend.installations.containsKey(token));
        // A second request has to give back the same token without registering again, which the
        // unchanged count on the next line confirms.
        assertEquals(token, token());
        assertEquals(installations, backend.installations.size());
    }

    @Test
    public void deviceStatusPushTokenAndLocationReachTheServer() throws Exception {
        String token = token();
        // The start sends the device status.
        Backend.await(() -> backend.devices.containsKey(token));
        // The device record is keyed by the installation token, which ties it to this
        // installation.
        JSONObject device = backend.devices.get(token);
        assertEquals("android", device.getString("os_name"));
        assertTrue(device.has("connection_type"));

        // commit() writes synchronously, so sendPushToken already reads the new "SP_GCM_ID" value.
        BaseOccasioApplication.getSharedPreferences().edit().putString("SP_GCM_ID", "push-1").commit();
        APIPushToken.sendPushToken();
        // The push token is stored on the installation's record, not on the device record.
        Backend.await(() -> "push-1".equals(backend.installations.get(token).optString("gcm_token")));

        Location location = new Location(System.currentTimeMillis(), 51.5, -0.12, 8.0);
        // The locations list is shared with earlier tests, so this report is expected at index
        // before: with three reports already recorded, it is at index 3.
        int before = backend.locations.size();
        APILocation.sendLocationReport(location);
        Backend.await(() -> backend.locations.size() > before);
        JSONObject report = backend.locations.get(before);
        assertEquals(51.5, report.getDouble("latitude"), 1e-9);
        assertEquals(token, report.getString("installation"));
    }

    @Test
    public void aScannedBeaconsEntryAndExitPingsReachTheServerAndItsNotificationShows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Ping ids recorded before this scan; a new ping is any key not in this set.
        Set<Integer> earlier = new HashSet<>(backend.beaconPings.keySet());
        // The lion house beacon of the app definition's beacon_listener; the server holds a notification for it.
        BeaconListenerTest.deliver(app, BeaconListenerTest.result(app, 7, -60));
        // Waits until some key is missing from the earlier set, which means a ping was added.
        Backend.await(() -> !earlier.containsAll(backend.beaconPings.keySet()));
        int pingId = backend.beaconPings.keySet().stream().filter(id -> !earlier.contains(id)).findFirst().get();
        JSONObject ping = backend.beaconPings.get(pingId);
        assertEquals(List.of("F7826DA6-4FA2-4E98-8024-BC5B71E0893E", "1", "7"), List.of(ping.getString("uuid"), ping.getString("major"), ping.getString("minor")));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls the shown notifications, since the notification is posted only after the server
        // answers for this beacon.
        Backend.await(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(shown -> "Nearby".equals(shown.extras.getString(Notification.EXTRA_TITLE))));

        // Two more scans of the same beacon at -52 and -66 dBm. With -60 from the first scan, the
        // strongest reading is -52, which max_rssi must report.
        BeaconListenerTest.deliver(app, BeaconListenerTest.result(app, 7, -52));
        BeaconListenerTest.deliver(app, BeaconListenerTest.result(app, 7, -66));
        // Moves the main looper's virtual clock forward 15 seconds with no scan, after which the
        // ping is expected to get its exit_date.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Backend.await(() -> ping.has("exit_date"));
        assertEquals("-52", ping.getString("max_rssi"));
        // All three scans count as one ping: exactly one new entry, updated in place, not one
        // entry per scan.
        assertEquals(1, backend.beaconPings.size() - earlier.size());
        // The start's data update ends here, not in a later test's start.
        update();
    }

    @Test
    public void openingTheParkMapSendsItsSessionEventToTheEventServiceAndRemovesItsFile() throws Exception {
        // Event lids recorded before this test, used to pick out the newly sent event.
        Set<String> earlier = new HashSet<>(backend.events.keySet());
        // An older queue in the earlier folder, two events on one line, the first holding an array of objects.
        File older = new File(ApplicationContext.instance.getCacheDir(), "com.applayr.eventlayr/events");
        older.mkdirs();
        // The file holds two JSON objects joined by a comma on one line, with no enclosing array,
        // and ends with a newline, so the app has to split the line into its objects.
        Files.write(new File(older, "1").toPath(), ("{\"lid\":\"queued-1\",\"type\":\"event\",\"attributes\":{\"eventName\":\"visit\","
                + "\"properties\":{\"rides\":[{\"id\":1},{\"id\":2}]}}},{\"lid\":\"queued-2\",\"type\":\"event\",\"attributes\":{}}\n").getBytes(UTF_8));
        // The park_map event of interface fragment 100 creates the session event; idle runs the
        // work it posts.
        StartScreen.interfaceFragment(activity, 100).runEventActions("park_map");
        shadowOf(Looper.getMainLooper()).idle();
        // The current queue folder; both it and the older folder must end up empty once their
        // events are sent.
        File folder = new File(ApplicationContext.instance.getCacheDir(), "io.attractions.eventlayr/events");

        // Waits for three things together: a new lid recorded, and both folders emptied, so each
        // queue file is removed only after it is uploaded.
        Backend.await(() -> !earlier.containsAll(backend.events.keySet()) && folder.list().length == 0 && older.list().length == 0);
        // Both array items must survive the parse: the nested array of objects is sent whole.
        assertEquals(2, backend.events.get("queued-1").getJSONObject("attributes").getJSONObject("properties").getJSONArray("rides").length());
        assertTrue(backend.events.containsKey("queued-2"));
        // The new lid is one the backend did not have before and that is not one of the two queued
        // events.
        String lid = backend.events.keySet().stream().filter(id -> !earlier.contains(id) && !id.startsWith("queued")).findFirst().get();
        JSONObject sent = backend.events.get(lid).getJSONObject("attributes");
        assertEquals("session_created", sent.getString("eventName"));
        JSONObject properties = sent.getJSONObject("properties");
        assertEquals("6f0c2a9e-3b1d-4c7a-9e2f-5a1b8c3d4e01", properties.getString("sessionId"));
        assertEquals("6f0c2a9e-3b1d-4c7a-9e2f-5a1b8c3d4e02", properties.getString("versionId"));
        assertEquals("android", properties.getString("global.platform"));
        // The key header of the most recent event upload.
        assertEquals("YOUR_API_KEY", backend.eventApiKeys.get(backend.eventApiKeys.size() - 1));
    }

    @Test
    public void aNotificationIsFetchedAndItsReceiptSent() throws Exception {
        AtomicReference<String> message = new AtomicReference<>();
        // A failure stores text with its retry flag, so it ends the wait and then fails the
        // equality below.
        APINotification.fetchNotificationAction(1, new APINotification.Handler() {
            @Override
            public void onSuccess(int notificationId, String content) {
                message.set(content);
            }

            @Override
            public void onFailure(boolean retry) {
                message.set("failed, retry " + retry);
            }
        });
        Backend.await(() -> message.get() != null);
        assertEquals("The gates open at nine.", message.get());

        APINotification.sendNotificationActionReceipt(1);
        // The receipt is recorded by notification id, the same id 1 that was fetched.
        Backend.await(() -> backend.receipts.contains(1));
    }

    @Test
    public void liveDataIsFetchedMergedAndTheScriptTold() throws Exception {
        // A counter in the script scope, read as a Double because script numbers come back as
        // doubles.
        double merges = (Double) JavaScriptEnvironment.getInstance().run("liveDataMerges", JavaScriptEnvironment.getInstance().getVariableScope());
        APILiveData.fetchLiveData(LiveDataUpdate.getInstance());
        // Both conditions are needed: the stored live data alone can be set before the script has
        // been told, so the counter must also rise above its earlier value.
        Backend.await(() -> LiveDataUpdate.getInstance().getLatestLiveData(CoordinateFormat.INSTANCE) != null
                && (Double) JavaScriptEnvironment.getInstance().run("liveDataMerges", JavaScriptEnvironment.getInstance().getVariableScope()) > merges);
        // The loading flag must be back to false once the fetch has finished.
        assertEquals(Boolean.FALSE, LiveDataUpdate.getInstance().getIsLoading(CoordinateFormat.INSTANCE).getValue());
    }

    @Test
    public void theScriptsApiAndHttpBridgesGetTheirAnswers() throws Exception {
        // The answer joins the handler name with the holder field of the first value, so
        // "successHandler" plus the posted holder shows that the server sent the posted body back.
        String saved = script("Occasio.Functions.bridgeAsync('api', JSON.stringify({namespace: 'v3', command: 'tickets/7',"
                + " method: 'post', type: 'json', body: {holder: 'Ann'}}), 'successHandler,errorHandler')"
                + ".then(function (r) { answer = r.handler + ' ' + r.values[0].holder; });");
        assertEquals("successHandler Ann", saved);

        // The URL is the backend's live-data address plus a file name, fetched through the
        // script's http bridge.
        String read = script("Occasio.Functions.bridgeAsync('http', JSON.stringify({method: 'get', type: 'json',"
                + " url: '" + backend.url(StandInBackend.LIVE_DATA) + "YOUR_API_KEY.json'}), 'successHandler,errorHandler')"
                + ".then(function (r) { answer = r.handler + ' ' + JSON.stringify(r.values[0]); });");
        assertEquals("successHandler {\"entities\":{}}", read);
    }

    /**
     * The manifest version of the newest published bundle, which appears in bundlesServed entries.
     */
    private static final String NEWEST = "2024-06-01T09:00:00Z";

    private static String installedVersion() {
        return DataManager.currentSource().getManifest().getVersion().getVersion();
    }

    /**
     * A script counter, used to check that a bundle update reached the script exactly once.
     */
    private static double bundleMerges() {
        return (Double) JavaScriptEnvironment.getInstance().run("dataBundleMerges", JavaScriptEnvironment.getInstance().getVariableScope());
    }

    /**
     * Lets the edits passed to publish do file I/O without wrapping each checked exception.
     */
    private interface Edit {
        void apply(File bundle) throws Exception;
    }

    /** Publishes a copy of the first newest bundle as a later version, changed by the edit; gives its folder. */
    private File publish(String version, Edit edit) throws Exception {
        // The newest published bundle, which each new version starts as a copy of.
        File from = new File(Backend.folder(), "bundles/2024-06-01");
        File to = new File(Backend.folder(), "bundles/" + version);
        // Files.walk gives a folder before its entries, so each directory exists before files are
        // copied into it.
        try (Stream<Path> paths = Files.walk(from.toPath())) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path copy = to.toPath().resolve(from.toPath().relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(copy);
                } else {
                    // Files.copy without options fails if the target exists, so each version may
                    // be published only once until its folder is deleted.
                    Files.copy(path, copy);
                }
            }
        }
        // The manifest is overwritten with the version plus a fixed time suffix, so a version V is
        // reported as "VT09:00:00Z".
        Files.write(new File(to, "manifest.json").toPath(), ("{\"version\": \"" + version + "T09:00:00Z\"}").getBytes(UTF_8));
        // The edit runs before publishBundles, so the backend serves the edited content.
        edit.apply(to);
        backend.publishBundles();
        return to;
    }

    private static String installed(String file) throws Exception {
        File installed = new File(DataManager.currentSource().getDataRoot(), file);
        // Gives null when the file is missing, as for a folder the update deleted.
        return installed.isFile() ? new String(Files.readAllBytes(installed.toPath()), UTF_8) : null;
    }

    @Test
    public void theStartInstallsTheNewestBundleAndALaterOneComesAsADelta() throws Exception {
        // The start asks for the newest bundle (in an earlier test if this one's start found it installed).
        Backend.await(() -> !installedVersion().startsWith("2024-03"));
        // Shows the start received a full bundle, not a delta, for the newest version.
        assertTrue(backend.bundlesServed.contains("full " + NEWEST));
        String logo = installed("media/logo/logo.txt");
        assertNotNull(logo);
        // A new process finds the installed bundle in its folder.
        String version = installedVersion();
        // Clearing the static currentBundle makes DataManager find the installed bundle on disk
        // again, as a new process would.
        ReflectionHelpers.setStaticField(DataManager.class, "currentBundle", null);
        assertEquals(version, installedVersion());
        double merges = bundleMerges();

        // The later version changes one file and deletes one folder, so the delta must carry a
        // change, a removal and an unchanged file.
        publish("2024-07-01", bundle -> {
            Files.write(new File(bundle, "media/logo/logo.txt").toPath(), "new logo".getBytes(UTF_8));
            deleteTree(new File(bundle, "media/banner"));
        });
        // Null means the update succeeded; a failure would be returned instead.
        assertNull(update());

        assertEquals("2024-07-01T09:00:00Z", installedVersion());
        // The most recent bundle the backend served was a delta.
        assertTrue(backend.bundlesServed.get(backend.bundlesServed.size() - 1).startsWith("delta "));
        assertEquals("new logo", installed("media/logo/logo.txt"));
        assertNull(installed("media/banner/banner.txt"));
        // A file the edit left alone must match its copy in the first newest bundle's published
        // folder.
        assertEquals(installedBefore("media/map/tiles/0.txt"), installed("media/map/tiles/0.txt"));
        // Exactly one merge was reported to the script for this update.
        assertEquals(merges + 1, bundleMerges(), 0);
    }

    private static String installedBefore(String file) throws Exception {
        // Reads from the backend's published folder, not from the app's installed copy.
        return new String(Files.readAllBytes(new File(Backend.folder(), "bundles/2024-06-01/" + file).toPath()), UTF_8);
    }

    @Test
    public void aBundleWhoseMediaDoNotMatchTheirHashIsRefused() throws Exception {
        // Waits until the start's own update has installed a newer bundle than the older one, so
        // the refusal below is measured against it.
        Backend.await(() -> !installedVersion().startsWith("2024-03"));
        String version = installedVersion();
        File bundle = publish("2030-01-01", b -> { });
        try {
            // Changed after publication: the served media no longer match the manifest's hash.
            Files.write(new File(bundle, "media/logo/logo.txt").toPath(), "tampered".getBytes(UTF_8));
            DataBundleResult.Unsuccessful failure = update();

            // The failure's message names the media item whose hash did not match.
            assertEquals("logo", failure.getThrowable().getMessage());
            assertEquals(version, installedVersion());
            // The refused media must not have replaced the installed file.
            assertNotEquals("tampered", installed("media/logo/logo.txt"));
        } finally {
            // Removes the version and republishes so later tests are not offered the tampered
            // bundle.
            deleteTree(bundle);
            backend.publishBundles();
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file, which counts here as having no children.
        for (File child : children == null ? new File[0] : children) {
            deleteTree(child);
        }
        // Runs after the children are deleted, since File.delete does not remove a folder that
        // still has entries.
        file.delete();
    }

    @Test
    public void aListenerThatRetriesFromItsFailureHearsTheRetry() throws Exception {
        // A fresh process's update manager: an earlier test's start may have ended mid-update.
        ReflectionHelpers.setStaticField(DataUpdateManager.class, "instance", null);
        // Published with no edit; the tampering below makes its update fail.
        File bundle = publish("2030-01-01", b -> { });
        AtomicReference<Object> retried = new AtomicReference<>();
        DataUpdateManager.UpdateListener retry = recording(retried);
        try {
            Files.write(new File(bundle, "media/logo/logo.txt").toPath(), "tampered".getBytes(UTF_8));
            // On failure this listener adds the recording one; the wait below ends only when that
            // later-added listener hears an outcome.
            DataUpdateManager.getInstance().addUpdateListener(new DataUpdateManager.UpdateListener() {
                @Override
                public void onUpdateFailure(DataBundleResult.Unsuccessful unsuccessful) {
                    DataUpdateManager.getInstance().addUpdateListener(retry, true);
                }

                @Override
                public void onUpdateSuccess() {
                }
            }, true);
            Backend.await(() -> retried.get() != null);
        } finally {
            deleteTree(bundle);
            backend.publishBundles();
        }
    }

    /** Asks the app for a data update and waits for its outcome: null on success, else the failure. */
    private static DataBundleResult.Unsuccessful update() throws InterruptedException {
        // Holds either the failure object or the text "success", so a null value means no outcome
        // yet.
        AtomicReference<Object> outcome = new AtomicReference<>();
        DataUpdateManager.getInstance().addUpdateListener(recording(outcome), true);
        Backend.await(() -> outcome.get() != null);
        // A "success" outcome is not a DataBundleResult.Unsuccessful, so it maps to null.
        return outcome.get() instanceof DataBundleResult.Unsuccessful ? (DataBundleResult.Unsuccessful) outcome.get() : null;
    }

    /** An update listener that records the failure, or "success". */
    private static DataUpdateManager.UpdateListener recording(AtomicReference<Object> outcome) {
        // Either callback stores a non-null value, so any outcome ends the wait in update.
        return new DataUpdateManager.UpdateListener() {
            @Override
            public void onUpdateFailure(DataBundleResult.Unsuccessful unsuccessful) {
                outcome.set(unsuccessful);
            }

            @Override
            public void onUpdateSuccess() {
                outcome.set("success");
            }
        };
    }
}

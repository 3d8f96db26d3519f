/*
 * Runs the storyboard's share_video action against the test backend and drives the option sheet it
 * opens. Sharing must download the video and start a chooser whose send intent carries a file with
 * the backend's exact bytes. A missing file must show the preparation-failed toast and start
 * nothing. Saving from a server that never answers, then cancelling the progress dialog, must show
 * no toast.
 */
package media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import java.nio.file.Files;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.StandInBackend;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.R;
import cynelia.com.occasio.StartScreen;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.utils.FileUtil;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.variables_scope.VariableScope;

/** The definition's "share_video" action, run after the real start, against the stand-in's media. */
@RunWith(RobolectricTestRunner.class)
public class ShareMediaTest {

    private StandInBackend backend;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Each test gets the backend and a freshly launched main activity, reached through the
        // start screen.
        backend = Backend.get();
        activity = (MainActivity) StartScreen.launch();
    }

    /** Runs the share action for the video and presses the sheet's share option. */
    private void shareVideo(String file) throws Exception {
        Map<String, Object> variables = new HashMap<>();
        // The action reads its media URL from the variable named video; here it points into the
        // backend's media folder.
        variables.put("video", new Url(backend.url(StandInBackend.API) + "media/" + file));
        BaseOccasioApplication.getStoryboard().runNamedAction(activity.getPushFragment(), new VariableScope(null, variables), "share_video", null);
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is looked up by tag after the idle, because the fragment transaction that adds
        // it runs on the main looper.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("extended_share_options_fragment");
        sheet.requireView().findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSharedVideoIsDownloadedAndOfferedAndAFailedDownloadShowsTheError() throws Exception {
        shareVideo("ride.mp4");

        // The download runs off the main thread, so the test waits until some activity start has
        // been recorded.
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which carries the video type and the stream
        // URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        Uri video = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file must match the backend's copy byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(Backend.folder(), "media/ride.mp4").toPath()),
                Files.readAllBytes(FileUtil.uriToFile(video).toPath()));

        // One test: MediaDownloader keeps the first start's folders, and each test here starts anew.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shareVideo("missing.mp4");

        String error = activity.getString(cynelia.com.occasio.StringResourceIds.native_share_mediaPreparationFailedDialog_title);
        Backend.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // Started activities were cleared before this share, so null means the failed download
        // offered nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void cancellingAVideoSaveClosesWithoutAnError() throws Exception {
        // A socket listening on a free port that never answers keeps the download pending until it
        // is cancelled; try-with-resources closes it at the end.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            Map<String, Object> variables = new HashMap<>();
            variables.put("video", new Url("http://localhost:" + silent.getLocalPort() + "/ride.mp4"));
            BaseOccasioApplication.getStoryboard().runNamedAction(activity.getPushFragment(), new VariableScope(null, variables), "share_video", null);
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("extended_share_options_fragment");
            sheet.requireView().findViewById(R.id.save).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The progress dialog's negative button cancels the pending download.
            DialogFragment progress = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("progress_dialog");
            ((android.app.AlertDialog) progress.requireDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            // The cancelled call's failure arrives from OkHttp's thread.
            for (int i = 0; i < 100; i++) {
                // About one second of idling in 10 ms slices gives the failure callback time to be
                // posted to the main looper and run there.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // A cancelled save must end without any toast.
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }
}

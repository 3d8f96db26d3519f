package media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bundle.DataManager;
import backend.Backend;
import backend.StandInBackend;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.StartScreen;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev.ImageV;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev.ImageVProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

/** The photo screen's script fetches an image with the http bridge and its image view shows it. */
@RunWith(RobolectricTestRunner.class)
public class UserImageTest {

    /**
     * Walks the fragment tree depth-first. A later InterfaceFragment replaces an earlier one, and
     * any match among a fragment's children replaces the fragment itself, so the result is the
     * last, deepest interface fragment, or null when there is none. For example, [A, B with child
     * C] gives C.
     */
    private static InterfaceFragment lastInterface(FragmentManager manager) {
        InterfaceFragment found = null;
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof InterfaceFragment) {
                found = (InterfaceFragment) fragment;
            }
            InterfaceFragment child = lastInterface(fragment.getChildFragmentManager());
            found = child != null ? child : found;
        }
        return found;
    }

    @Test
    public void anImageFetchedByTheScriptBecomesAUserMediaItemShownByTheImageView() throws Exception {
        StandInBackend backend = Backend.get();
        MainActivity activity = (MainActivity) StartScreen.launch();
        BaseOccasioApplication.getStoryboard().runNamedAction(activity.getPushFragment(), new VariableScope(), "show_photo", null);
        shadowOf(Looper.getMainLooper()).idle();
        InterfaceFragment screen = lastInterface(activity.getSupportFragmentManager());
        // The screen's ImageV is located in its view tree, and its properties hold the image value
        // that the script will set.
        ImageVProperties image = (ImageVProperties) StartScreen.findView(ImageV.class, screen.requireView()).getProperties();

        // showPhoto runs with the screen's own variable scope, read without subscribing to
        // updates, and takes the image URL as its argument.
        JavaScriptEnvironment.getInstance().run("showPhoto", screen.getVariableScope().getOptionalValueIgnoringUpdates(),
                backend.url(StandInBackend.API) + "media/lion.png");
        // The fetch completes later, so the image value is awaited.
        Backend.await(() -> image.mImage.getValue() != null);

        // The view's image is the user media item the download made: its manifest and file.
        assertNotNull(((ImageDataType) image.mImage.getValue()).resolve(CoordinateFormat.INSTANCE));
        // Only folders that hold a manifest.json count as media items.
        File[] items = new File(DataManager.userDirectory().getDataRoot(), "media").listFiles(item -> new File(item, "manifest.json").isFile());
        assertEquals(1, items.length);
        assertArrayEquals(Files.readAllBytes(new File(Backend.folder(), "media/lion.png").toPath()),
                Files.readAllBytes(new File(items[0], "image-0.png").toPath()));
    }
}

/*
 * Checks that the launcher entry reached through StartScreen.launch is MainActivity and that its
 * first screen shows exactly four texts. Comparing whole lists checks order and count, so an
 * added, removed, reordered or newly visible label fails the test.
 */
package cynelia.com.occasio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cynelia.com.occasio.ui.MainActivity;

/** The real start: the manifest's application, the launcher activity, the first interface. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheFirstInterfaceOfTheAppDefinition() throws Exception {
        Activity activity = StartScreen.launch();

        assertTrue(activity instanceof MainActivity);
        List<String> texts = StartScreen.visibleTexts(activity.getWindow().getDecorView());
        // The expected texts are the first interface's labels in drawing order, as visibleTexts
        // collects them.
        assertEquals(Arrays.asList(
                "Wild Park",
                "Welcome to Wild Park",
                "Open daily from 9:00 to 18:00",
                "Meet the animals, ride the carousel and find your way with the park map."), texts);
    }
}

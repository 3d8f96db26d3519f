/*
 * Launches the app, opens its Controls interface and checks TemplateResolver.findTemplate on two
 * labels found by text in the window's view tree.
 */
package app.templates;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cynelia.com.occasio.StartScreen;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label.Label;

/**
 * The Controls interface of the app definition holds a label made from template 500 and a plain
 * label ("On top"); the resolver finds the template only above the first.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateResolverTest {

    /**
     * Depth-first search from view for the Label whose text is exactly text. The view itself is
     * checked before its children, children are visited in index order, the first match wins, and
     * null means there is none.
     */
    private static Label label(View view, String text) {
        if (view instanceof Label && ((Label) view).getText().toString().equals(text)) {
            return (Label) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Label found = label(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void findsTheTemplateAboveAViewMadeFromItOnly() throws Exception {
        MainActivity activity = (MainActivity) StartScreen.launch();
        // Running the controls event actions opens that interface. Idling the main looper then
        // lets the posted work build its views before the tree is searched.
        activity.getInterfaceFragment().runEventActions("controls");
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();

        assertNotNull(TemplateResolver.findTemplate(label(root, "From the template")));
        assertNull(TemplateResolver.findTemplate(label(root, "On top")));
    }
}

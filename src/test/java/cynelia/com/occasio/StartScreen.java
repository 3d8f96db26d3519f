/*
 * Launches the app's launcher activity under Robolectric the way a device would, and gives other
 * tests three tree walks: finding an interface fragment by storyboard id, finding the first view
 * of a type, and collecting the texts of visible text views. launch must run first, because the
 * other helpers read the activity and decor view it leaves after the main looper has idled. The
 * show test prints those texts and paints the decor view into a PNG. It recurses through the
 * views, filling ColorDrawable backgrounds and drawing TextView text with AWT, parents before
 * children.
 */
package cynelia.com.occasio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;

/**
 * The start as a user sees it: Robolectric creates the application that the manifest names, the
 * launcher intent starts its activity, then the visible screen's texts are printed and the screen
 * is drawn to target/start-screen.png from the laid-out views' background colours and texts
 * (Robolectric draws no pixels on every machine). Run with `mvn -B test -Pstart`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    /**
     * The launch intent comes from the package manager rather than a named class, so the test
     * follows whatever activity the manifest declares as launcher; with no launcher declared,
     * getLaunchIntentForPackage gives null and the component lookup below throws.
     */
    public static Activity launch() throws ClassNotFoundException {
        Application application = RuntimeEnvironment.getApplication();
        // As the SDK's content provider does on a device.
        io.attractions.utils.TestApplicationContext.INSTANCE.current();
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // Loads the component's class by name; asSubclass throws ClassCastException if that class
        // is not an Activity.
        Class<? extends Activity> activityClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // its window's decor view is attached and laid out before any view is read.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // Idling the main looper runs work posted during startup, such as fragment transactions
        // and view updates, so callers see the first interface and not an empty window.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The interface fragment that shows a storyboard interface, among the activity's fragments and their children. */
    public static InterfaceFragment interfaceFragment(Activity activity, int storyboardId) {
        // The activity must be a FragmentActivity or the cast throws; the search starts at the
        // support fragment manager's top-level fragments.
        return interfaceFragment(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), storyboardId);
    }

    /**
     * Depth first, pre-order: each fragment is checked before its child fragments and the first
     * match wins, so null means no fragment anywhere in the tree shows that storyboard id.
     */
    private static InterfaceFragment interfaceFragment(List<Fragment> fragments, int storyboardId) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof InterfaceFragment && ((InterfaceFragment) fragment).getStoryboardInterface().getId() == storyboardId) {
                return (InterfaceFragment) fragment;
            }
            InterfaceFragment found = interfaceFragment(fragment.getChildFragmentManager().getFragments(), storyboardId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of the type in the tree, depth first. */
    public static <T extends View> T findView(Class<T> type, View view) {
        // The starting view itself counts, so passing a view of the requested type returns it
        // unchanged.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and yields
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findView(type, ((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the shown text views, in drawing order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // An INVISIBLE or GONE view hides its whole subtree, so its children are never visited;
        // visibility of ancestors above the starting view is not checked.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out; any TextView subclass, such as a Button, contributes its text
        // as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited in index order after their parent, the same order draw paints them,
        // so two labels "A" then "B" in one layout give [A, B].
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void show() throws Exception {
        View root = launch().getWindow().getDecorView();
        for (String text : visibleTexts(root)) {
            System.out.println(text);
        }
        // Math.max keeps the image at least 1 by 1, since BufferedImage refuses a zero width or
        // height when the decor view has no size.
        BufferedImage image = new BufferedImage(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Drawing starts at the image origin; each child's offset is added on the way down in
        // draw.
        draw(root, graphics, 0, 0);
        // A relative path, resolved against the working directory of the test process.
        File file = new File("target/start-screen.png");
        ImageIO.write(image, "png", file);
        System.out.println("Screen written to " + file.getAbsolutePath());
    }

    /**
     * Paints a view before its children, so later siblings and children cover earlier ones as they
     * would on screen; only ColorDrawable backgrounds and TextView text leave marks, other
     * drawables draw nothing.
     */
    private static void draw(View view, Graphics2D graphics, int left, int top) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            // The true flag keeps the alpha byte of the ARGB colour; the RGB image has no alpha
            // channel, so a translucent background is blended over what is already painted.
            graphics.setColor(new Color(((ColorDrawable) background).getColor(), true));
            graphics.fillRect(left, top, view.getWidth(), view.getHeight());
        }
        if (view instanceof TextView) {
            drawText((TextView) view, graphics, left, top);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // getLeft and getTop are relative to the parent, and the parent's scroll moves its
                // content, so subtracting the scroll places scrolled children where they appear: a
                // child at top 300 in a group scrolled by 200 is drawn 100 pixels below the
                // group's top.
                draw(child, graphics, left + child.getLeft() - view.getScrollX(), top + child.getTop() - view.getScrollY());
            }
        }
    }

    /** The text in its colour and size, wrapped at word breaks to the view's inner width. */
    private static void drawText(TextView view, Graphics2D graphics, int left, int top) {
        graphics.setColor(new Color(view.getCurrentTextColor(), true));
        // getTextSize is in pixels and AWT treats the size as one pixel per point under the
        // default transform; Math.max keeps a zero size from making an empty font.
        graphics.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(1, Math.round(view.getTextSize()))));
        FontMetrics metrics = graphics.getFontMetrics();
        // Total padding includes compound drawables as well as plain padding, so the width is the
        // space left for text.
        int width = view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
        int x = left + view.getTotalPaddingLeft();
        // drawString takes a baseline, so the first line is moved down from the content top by the
        // font's ascent.
        int y = top + view.getTotalPaddingTop() + metrics.getAscent();
        StringBuilder line = new StringBuilder();
        // Only single spaces break lines; a word wider than the whole width still sits on its own
        // line, unbroken and overflowing.
        for (String word : view.getText().toString().split(" ")) {
            // Example: with width 100, if "Meet the" fits but "Meet the animals" measures over
            // 100, "Meet the" is drawn and "animals" starts the next line, one font height lower.
            if (line.length() > 0 && metrics.stringWidth(line + " " + word) > width) {
                graphics.drawString(line.toString(), x, y);
                y += metrics.getHeight();
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        // The last line is always drawn; for an empty text it draws an empty string, which leaves
        // no mark.
        graphics.drawString(line.toString(), x, y);
    }
}

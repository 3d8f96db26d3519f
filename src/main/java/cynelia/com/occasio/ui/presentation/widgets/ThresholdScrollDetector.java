/*
 * Decides whether a scroll step runs mainly along a view's scrollable axis. It compares the step's
 * slope against the screen's height-to-width ratio, which is read once at construction. The
 * vertical axis is checked first, and false is returned when the view scrolls on neither axis.
 */
package cynelia.com.occasio.ui.presentation.widgets;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ThresholdScrollDetector extends GestureDetector.SimpleOnGestureListener {

    public interface ScrollingView {
        Resources getResources();

        boolean canScrollHorizontally();

        boolean canScrollVertically();
    }

    private final ScrollingView scrollingView;
    private final float threshold;

    public ThresholdScrollDetector(ScrollingView scrollingView) {
        super();
        this.scrollingView = scrollingView;
        final DisplayMetrics displayMetrics = scrollingView.getResources().getDisplayMetrics();
        // Natural slope of view, we'll treat scrolls that exceed this slope as an appropriate
        // movement.
        threshold = displayMetrics.heightPixels / (float) displayMetrics.widthPixels;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // On a 1080×1920 screen the threshold is about 1.78, so a vertical view accepts a step
        // only when |dy| > 1.78 × |dx|, and a horizontal one when |dy| < 1.78 × |dx|.
        if (scrollingView.canScrollVertically()) {
            return Math.abs(distanceY) > Math.abs(distanceX) * threshold;
        }
        if (scrollingView.canScrollHorizontally()) {
            return Math.abs(distanceY) < Math.abs(distanceX) * threshold;
        }
        return false;
    }
}

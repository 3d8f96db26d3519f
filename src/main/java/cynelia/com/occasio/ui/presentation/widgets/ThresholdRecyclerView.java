/*
 * A RecyclerView whose touch interception also has to pass a slope test from
 * ThresholdScrollDetector. A drag is claimed only when RecyclerView itself would intercept it and
 * the gesture detector reports the scroll as lying along the scrollable axis. It exposes its
 * layout manager's scroll axes through the ScrollingView interface.
 */
package cynelia.com.occasio.ui.presentation.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ThresholdRecyclerView extends RecyclerView implements ThresholdScrollDetector.ScrollingView {

    /**
     * Built in the field initializer after the RecyclerView constructor has run, so getContext()
     * and getResources() are already usable.
     */
    private final GestureDetector mGestureDetector = new GestureDetector(getContext(), new ThresholdScrollDetector(this));

    public ThresholdRecyclerView(Context context) {
        super(context);
    }

    public ThresholdRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThresholdRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollHorizontally() {
        if (getLayoutManager() != null) {
            return getLayoutManager().canScrollHorizontally();
        }
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        if (getLayoutManager() != null) {
            return getLayoutManager().canScrollVertically();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Because of the short-circuit, the gesture detector sees only events that RecyclerView
        // already wants to intercept.
        return super.onInterceptTouchEvent(e) && mGestureDetector.onTouchEvent(e);
    }
}

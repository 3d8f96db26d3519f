/*
 * Advances a ConfigurableRecyclerView one position at a time on a timer, wrapping back to the
 * start, and pauses while the user scrolls by hand. The constructor starts the cycle. Each
 * scheduled ScrollRunnable scrolls and then reschedules itself through startAutoScroll. A user
 * scroll cancels the pending step and schedules a resume after the delay property's seconds.
 * Cancelling only sets a flag, so a cancelled runnable stays queued on its Handler but does
 * nothing when it runs.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

import android.os.Handler;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.ui.presentation.widgets.ConfigurableRecyclerView;

public class AutoScroller
        implements ConfigurableRecyclerView.OnScrollListener {

    private final ConfigurableRecyclerView mConfigurableRecyclerView;
    private final Property mAutoScrollEnabled;
    private final Property mAutoScrollDuration;
    private final Property mAutoScrollDelay;

    private ScrollRunnable mScrollRunnable;
    /**
     * Only the most recent resume is kept, so a run of manual scrolls restarts the delay from the
     * last one.
     */
    private ScrollRunnable mPostManualScrollResumeRunnable;

    public AutoScroller(
            ConfigurableRecyclerView crv,
            Property autoScrollEnabled,
            Property autoScrollDuration,
            Property autoScrollDelay) {
        mConfigurableRecyclerView = crv;
        mAutoScrollEnabled = autoScrollEnabled;
        mAutoScrollDuration = autoScrollDuration;
        mAutoScrollDelay = autoScrollDelay;
        startAutoScroll();
    }

    private static class ScrollRunnable implements Runnable {
        private interface Listener {
            void autoScrollToPosition();
        }
        private final Listener listener;
        private boolean cancelled = false;

        private void cancel() {
            this.cancelled = true;
        }

        private ScrollRunnable(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (!cancelled) {
                this.listener.autoScrollToPosition();
            }
        }
    }

    private static boolean toBoolean(Property p) {
        // A missing property or a null value reads as disabled; a non-null value must be a Bool or
        // the cast fails.
        return p != null && p.getValue() != null && ((Bool) p.getValue()).getValue();
    }

    private static long toMillis(Property p) {
        // Values are in seconds, so a value of 3 becomes 3000 ms; a missing value gives 0, which
        // posts the runnable with no delay.
        return p != null && p.getValue() != null
                ? ((cynelia.com.occasio.io.types.data.individual.Number) p.getValue()).longValue() * 1000L
                : 0L;
    }

    @Override
    public void pageScrolled(boolean isUserScrolling) {
        // If the view is scrolling due to user interaction.
        if (isUserScrolling) {
            stopAutoScroll();
            // Cancel the existing post manual scroll resume runnable, we'll start it again below.
            if (mPostManualScrollResumeRunnable != null) {
                mPostManualScrollResumeRunnable.cancel();
            }
            // Start auto scroll so long as more manual scroll events don't happen within its
            // delay time.
            mPostManualScrollResumeRunnable = new ScrollRunnable(
                    AutoScroller.this::startAutoScroll);
            // Each call creates a Handler bound to the calling thread's looper, so this must run
            // on a thread that has one.
            new Handler().postDelayed(mPostManualScrollResumeRunnable, toMillis(mAutoScrollDelay));
        }
   }

    public void startAutoScroll() {
        // Cancelling first keeps a single chain alive; without it, repeated calls would leave
        // several chains each advancing the list.
        stopAutoScroll();
        mScrollRunnable = new ScrollRunnable(
                () -> {
                    int numItems = mConfigurableRecyclerView.getAdapter().getItemCount();
                    // Both checks happen when the step fires, not when it is scheduled; if either
                    // fails, the chain ends and nothing reschedules it until startAutoScroll runs
                    // again.
                    if (toBoolean(mAutoScrollEnabled) && numItems > 1) {
                        int nextPosition = mConfigurableRecyclerView.getCurrentPosition() + 1;
                        // With 4 items at position 3, the next position is 4, which wraps to 0.
                        if (nextPosition >= numItems) {
                            nextPosition = 0;
                        }
                        mConfigurableRecyclerView.autoScrollToPosition(nextPosition);
                        startAutoScroll();
                    }
                });
        new Handler().postDelayed(mScrollRunnable, toMillis(mAutoScrollDuration));
    }

    public void stopAutoScroll() {
        if (mScrollRunnable != null) {
            mScrollRunnable.cancel();
        }
    }

}

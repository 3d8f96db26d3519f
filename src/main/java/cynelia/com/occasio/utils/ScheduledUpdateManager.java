/*
 * A singleton update manager that notifies observers on wall-clock interval boundaries. Each
 * observer is registered with an IntervalCondition, and scheduleNext posts a single UpdateTask on
 * the main-thread Handler for the earliest boundary across all conditions. When the task runs, it
 * posts the current time as the update. meetsCondition casts the stored data and the update to an
 * IntervalCondition and a Long and tests them. The task then schedules the next boundary.
 */
package cynelia.com.occasio.utils;

import android.os.Handler;
import android.os.Looper;

import cynelia.com.occasio.scream.functions.date_time.ScheduledRunnable;
import cynelia.com.occasio.update_notifications.BaseObserver;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.DetailedUpdateManager;

import java.util.Collection;

public class ScheduledUpdateManager extends DetailedUpdateManager {

    private static ScheduledUpdateManager instance = null;

    private UpdateTask scheduledTask;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ScheduledUpdateManager() {
    }

    public static ScheduledUpdateManager getInstance() {
        if (instance == null) {
            instance = new ScheduledUpdateManager();
        }
        return instance;
    }

    /**
     * With no conditions nextSchedule stays Long.MAX_VALUE and the delay is huge, so nothing
     * fires. A new task is posted only when the earliest boundary changes, and an older posted
     * task is removed first.
     */
    private void scheduleNext() {
        long nextSchedule = Long.MAX_VALUE;
        for (IntervalCondition condition : (Collection<IntervalCondition>) (Collection) getConditions()) {
            nextSchedule = Math.min(nextSchedule, IntervalCondition.boundaryOf(condition));
        }
        if (scheduledTask == null || scheduledTask.getSystemTimeMillis() != nextSchedule) {
            if (scheduledTask != null) {
                handler.removeCallbacks(scheduledTask);
            }
            scheduledTask = new UpdateTask(nextSchedule);
            handler.postDelayed(scheduledTask, Math.max(0, nextSchedule - System.currentTimeMillis()));
        }
    }

    @Override
    public void add(BaseObserver o, Object data) {
        // The generic add accepts only a DetailedObserver with an IntervalCondition as its data;
        // anything else fails with a ClassCastException.
        addWithCondition((DetailedObserver) o, (IntervalCondition) data);
    }

    public void addWithCondition(DetailedObserver observer, IntervalCondition intervalCondition) {
        super.add(observer, intervalCondition);
        scheduleNext();
    }

    @Override
    protected boolean meetsCondition(Object data, Object update) {
        return evaluateCondition((IntervalCondition) data, (Long) update);
    }

    /**
     * Evaluates the condition and, when it is met, moves its last trigger time to the update time.
     */
    protected boolean evaluateCondition(IntervalCondition condition, Long update) {
        return IntervalCondition.advanceIfDue(condition, update);
    }

    public static class IntervalCondition {
        private final long intervalMillis;

        private long lastMillis;

        /**
         * Counting starts at creation time, so the first trigger is the next interval boundary
         * after that moment.
         */
        public IntervalCondition(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            lastMillis = System.currentTimeMillis();
        }

        static long boundaryOf(IntervalCondition condition) { return condition.computeNextBoundary(); }

        static boolean advanceIfDue(IntervalCondition condition, Long update) { return condition.advance(update); }

        private long computeNextBoundary() {
            // Rounds lastMillis down to a multiple of the interval and adds one interval, so
            // boundaries fall on multiples counted from the epoch. For example, an interval of
            // 60000 and a lastMillis of 125000 give 180000. intervalMillis must not be zero, or
            // the remainder throws an ArithmeticException.
            return lastMillis - lastMillis % intervalMillis + intervalMillis;
        }

        private boolean advance(Long time) {
            // With a boundary of 180000, time 179999 is not due. Time 180000 is due, and moving
            // lastMillis there makes the next boundary 240000.
            boolean advanced = time >= computeNextBoundary();
            if (advanced) {
                lastMillis = time;
                return true;
            }
            return false;
        }

    }

    private class UpdateTask extends ScheduledRunnable {
        private UpdateTask(long nextSchedule) {
            super(nextSchedule);
        }

        @Override
        public void run() {
            postUpdate(System.currentTimeMillis());
            // Clearing the task first makes scheduleNext post a new one even when the earliest
            // boundary did not move.
            scheduledTask = null;
            scheduleNext();
        }
    }
}

/*
 * Walks schedules as nested loops: each range of the first schedule is an outer window, and the
 * remaining schedules are intersected recursively under a cursor limited to it. Each range the
 * inner level yields is cut to the window and empty cuts are dropped, so results appear only where
 * all schedules overlap, in the first schedule's cursor order.
 */
package IntersectionTools;

import IteratorTools.AbstractRangeIterator;

import io.attractions.scheduler.schedules.Schedule;
import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeCursor;
import io.attractions.scheduler.types.Schedulable;

import java.util.Iterator;
import java.util.List;

/**
 * Intersects schedules: each range of the first schedule, in cursor order, is a window; the
 * remaining schedules are intersected in turn over the part of it within the cursor, and their
 * ranges are cut to the window.
 */
public final class ScheduleIntersector {
    private ScheduleIntersector() {
    }

    public static <S extends Schedulable<S, P>, P extends Period.Type> Iterator<Range<S>> intersect(
            final Schedule<S, P> first, final List<Schedule<S, P>> remaining, final RangeCursor<S, P> cursor,
            final RangeIntersector<S, P> intersector) {
        final Iterator<Range<S>> windows = first.iterator(cursor);
        // A single schedule, or a null iterator, needs no cutting and is returned as is.
        if (remaining.isEmpty() || windows == null) {
            return windows;
        }
        return new AbstractRangeIterator<S>() {
            private Range<S> window;
            private Iterator<Range<S>> inside;

            @Override
            protected Range<S> computeNext() {
                while (true) {
                    while (this.inside != null && this.inside.hasNext()) {
                        Range<S> range = this.inside.next();
                        // Null ranges and ranges that miss the window are skipped, since returning
                        // null would end the whole iteration.
                        Range<S> cut = range == null ? null : intersector.intersect(this.window, range);
                        if (cut != null) {
                            return cut;
                        }
                    }
                    this.window = windows.hasNext() ? windows.next() : null;
                    if (this.window == null) {
                        return null;
                    }
                    // The inner cursor spans the window's part within the outer cursor, or the
                    // whole window when clip gives null, and it keeps the outer direction.
                    Range<S> part = cursor.clip(this.window);
                    this.inside = intersect(remaining.get(0), remaining.subList(1, remaining.size()),
                            new RangeCursor<S, P>(part != null ? part : this.window, cursor.isForward()), intersector);
                }
            }
        };
    }
}

/*
 * intersect builds a cursor over the window and lets it clip the other range. The cursor always
 * runs forward, whatever cursor the caller iterates with.
 */
package IntersectionTools;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeCursor;
import io.attractions.scheduler.types.Schedulable;

/**
 * The part of one range that lies within another.
 */
public class RangeIntersector<SchedulableType extends Schedulable<SchedulableType, PeriodType>, PeriodType extends Period.Type> {
    /**
     * Returns null when the two ranges do not overlap.
     */
    public Range<SchedulableType> intersect(Range<SchedulableType> window, Range<SchedulableType> range) {
        return new RangeCursor<SchedulableType, PeriodType>(window, true).clip(range);
    }
}

package io.attractions.scheduler.schedules;

import android.os.Parcelable;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeCursor;
import io.attractions.scheduler.types.Schedulable;

import java.util.Iterator;

/**
 * A Schedule can be iterated over by passing a RangeCursor to define beginning
 * point and iteration direction.
 */
public interface Schedule<SchedulableType extends Schedulable<SchedulableType,PeriodType>, PeriodType extends Period.Type> extends Parcelable {
    /**
     * Obtain an iterator that emits Range objects matching the criteria and period defined in the
     * RangeCursor parameter
     *
     * @return the iterator object cursored to the instructed position
     */

    public Iterator<Range<SchedulableType>> iterator(RangeCursor<SchedulableType,PeriodType> cursor);

    /**
     * Returns the earliest range of the schedule, or null when it has none or cannot determine
     * one; last() is the mirror for the latest range.
     */
    public Range<SchedulableType> first();
    public Range<SchedulableType> last();
}

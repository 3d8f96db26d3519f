/*
 * Wraps one schedule and, for any cursor, drops the first skip ranges and keeps at most limit
 * more, counted from the start or from the end as fromStart says. Each call drains the wrapped
 * schedule's iterator into a list, slices it, and serves the result through
 * AbstractRangeIterator.over. When the cursor runs the other way from the counting end, the ranges
 * are gathered in the opposite direction, sliced, and reversed back into cursor order. first() and
 * last() reuse iterator with a cursor at the wrapped schedule's outer bound.
 */
package io.attractions.scheduler.schedules;

import ParcelTools.ParcelHelper;

import ObjectDescribers.ContentsDescriber;

import IteratorTools.AbstractRangeIterator;

import android.os.Parcel;
import android.os.Parcelable;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeCursor;
import io.attractions.scheduler.types.Schedulable;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ScheduleLimit<SchedulableType extends Schedulable<SchedulableType,PeriodType>,
                            PeriodType extends Period.Type>
        implements Schedule<SchedulableType,PeriodType> {

    private final Schedule<SchedulableType,PeriodType> schedule;
    private final boolean fromStart;
    private final  int skip;
    private final   int limit;

    public ScheduleLimit(final Schedule<SchedulableType,PeriodType> schedule,
                          final boolean fromStart,
                          final int skip,
                          final int limit) {

        this.schedule = schedule;
        this.fromStart = fromStart;
        this.skip = skip;
        this.limit = limit;
    }

    public Iterator<Range<SchedulableType>> iterator(RangeCursor<SchedulableType,PeriodType> cursor) {
        if (this.fromStart && cursor.isForward() || false == this.fromStart && false == cursor.isForward()) {
            // the limit is counted from the same end the cursor iterates from,
            // so the ranges can be sliced in the order they are emitted
            return AbstractRangeIterator.over(slice(collect(this.schedule.iterator(cursor))));
        }

        // The cursor direction is opposite to the counting end, so the ranges must be gathered
        // from the counting end instead.
        RangeCursor<SchedulableType,PeriodType> reversed = cursor.reverse();

        // When reverse() gives no cursor, a reversed cursor is built from the wrapped schedule's
        // first start (fromStart) or last end, whichever end the limit is counted from.
        if (reversed == null) {
            SchedulableType absolute = null;

            if (this.fromStart) {
                Range<SchedulableType> first = this.schedule.first();
                absolute = first != null ? first.getStart() : null;
                reversed = cursor.reverseFrom(absolute);
            } else {
                Range<SchedulableType> last = this.schedule.last();
                absolute = last != null ? last.getEnd() : null;
                reversed = cursor.reverseFrom(absolute);
            }
        }

        if (reversed == null) {
            System.out.println("ScheduleLimit, Attempting to limit from the unbounded end of a date range and a bound cannot be determined");
        }

        // Slicing happens on ranges gathered from the counting end, so skip and limit apply to
        // that end and not to the cursor's end.
        ArrayList<Range<SchedulableType>> ranges = slice(collect(this.schedule.iterator(reversed)));

        // The sliced list is in the counting end's order and is reversed to match the cursor's
        // direction: fromStart with a backward cursor, skip 1 and limit 2 over r1..r5 gives r2,
        // r3, then emits r3, r2.
        Collections.reverse(ranges);

        return AbstractRangeIterator.over(ranges);
    }

    public Range<SchedulableType> first() {
        if (this.schedule.first() == null) {
            return null;
        }

        SchedulableType min = this.schedule.first().getStart();

        if (min == null) {
            return null;
        }

        // A forward cursor at the wrapped schedule's first start yields the ranges left after
        // slicing, so with fromStart true and skip 1 the result is the wrapped schedule's second
        // range.
        RangeCursor<SchedulableType,PeriodType> cursor = new RangeCursor<SchedulableType,PeriodType>(min,true);
        Iterator<Range<SchedulableType>> iterator = this.iterator(cursor);

        return iterator.next();
    }

    public Range<SchedulableType> last() {
        Range<SchedulableType> last = this.schedule.last();

        if (last == null) {
            return null;
        }

        if (last.getEnd() == null) {
            return null;
        }

        SchedulableType max = last.getEnd();

        // A backward cursor from the wrapped schedule's last end; with fromStart false the skip
        // and limit then count from that end.
        RangeCursor<SchedulableType,PeriodType> cursor = new RangeCursor<SchedulableType,PeriodType>(max,false);
        Iterator<Range<SchedulableType>> iterator = this.iterator(cursor);

        return iterator.next();
    }



    /**
     * Drops the first skip ranges and, when limit is positive, keeps at most limit of the rest.
     */
    private ArrayList<Range<SchedulableType>> slice(final ArrayList<Range<SchedulableType>> ranges) {
        // Example: six ranges, skip 2, limit 3 keep the third to fifth; skip 9 leaves an empty
        // list, since the start index is capped at the size.
        final ArrayList<Range<SchedulableType>> OVERHEAD = new ArrayList<Range<SchedulableType>>();

        OVERHEAD.addAll(ranges.subList(Math.min(this.skip,ranges.size()),ranges.size()));

        // A limit of zero or less puts no cap on what remains after skipping.
        if (this.limit > 0) {
            ArrayList<Range<SchedulableType>> out = new ArrayList<Range<SchedulableType>>();

            out.addAll(OVERHEAD.subList(0,Math.min(this.limit,OVERHEAD.size())));


            return out;
        }

        return OVERHEAD;
    }

    /**
     * Drains the iterator completely, so the wrapped schedule must produce a finite sequence for
     * this cursor. A null iterator (the cursor misses the schedule) gives no ranges.
     */
    private ArrayList<Range<SchedulableType>> collect(Iterator<Range<SchedulableType>> iterator) {
        ArrayList<Range<SchedulableType>> out = new ArrayList<Range<SchedulableType>>();

        while (iterator != null && iterator.hasNext()) {
            out.add(iterator.next());
        }

        return out;
    }

    /* Parcelable */

    public static Parcelable.Creator<ScheduleLimit> CREATOR = new Parcelable.Creator<ScheduleLimit>() {
        @Override
        public ScheduleLimit createFromParcel(Parcel source) {
            final Schedule schedule = (Schedule) ParcelHelper.readObject(source, Schedule.class);
            // The fields are read in the order writeToParcel writes them: schedule, fromStart as
            // one byte, skip, limit.
            final boolean fromStart = source.readByte() !=0;
            final int skip = source.readInt();
            final int limit = source.readInt();

            return new ScheduleLimit(schedule,fromStart,skip,limit);
        }

        @Override
        public ScheduleLimit[] newArray(int size) {
            return new ScheduleLimit[size];
        }
    };

    @Override
    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeParcelable(dest,flags,this.schedule);
        dest.writeByte((byte)(this.fromStart ? 1 : 0));
        dest.writeInt(this.skip);
        dest.writeInt(this.limit);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof ScheduleLimit)) return false;

        ScheduleLimit otherScheduleLimit = (ScheduleLimit) o;

        // Two limits are equal only when their counts, direction and wrapped schedule all match.
        return (this.fromStart == otherScheduleLimit.fromStart)
                && (this.skip == otherScheduleLimit.skip)
                && (this.limit == otherScheduleLimit.limit)
                && Objects.equals(this.schedule, otherScheduleLimit.schedule);
    }

    @Override
    public int hashCode() {
        return Objects.hash(schedule, fromStart, skip, limit);
    }
}

/*
 * Intersects a list of schedules so that only the ranges they share are produced. iterator hands
 * the first schedule and the rest to ScheduleIntersector.intersect with a RangeIntersector.
 * first() and last() pick an anchor from the constituents' own first or last ranges, build a
 * cursor there and take the first range the intersection emits. The list is the only state, and it
 * is written to and read from a Parcel as a list of Schedule objects.
 */
package io.attractions.scheduler.schedules;

import ParcelTools.ParcelHelper;

import ObjectDescribers.ContentsDescriber;

import IntersectionTools.RangeIntersector;
import IntersectionTools.ScheduleIntersector;

import android.os.Parcel;
import android.os.Parcelable;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeCursor;
import io.attractions.scheduler.types.Schedulable;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A Schedule that will intersect the defined schedule grouping.
 */
public class ScheduleIntersection<
        SchedulableType extends Schedulable<SchedulableType,PeriodType>,
        PeriodType extends Period.Type> implements Schedule<SchedulableType, PeriodType> {

    private final List<Schedule<SchedulableType,PeriodType>> schedules;

    public ScheduleIntersection(final List<Schedule<SchedulableType,PeriodType>> schedules) {
        this.schedules = schedules;
    }

    /**
     * Returns the result of the first schedule in the list having
     * the cursor intersected with the remaining (intersected) schedules.
     */
    public Iterator<Range<SchedulableType>> iterator(RangeCursor<SchedulableType,PeriodType> cursor) {
        // A missing or empty list gives a null iterator rather than an empty one, so callers must
        // check for null before use, as first() and last() do.
        if (this.schedules == null || this.schedules.size() == 0) {
            return null;
        }

        // A single schedule has nothing to intersect with, so its own iterator is returned
        // directly.
        if (this.schedules.size() == 1) {
            return this.schedules.get(0).iterator(cursor);
        }

        // The list is copied before remove(0), so taking off the first schedule leaves the shared
        // field unchanged.
        List<Schedule<SchedulableType,PeriodType>> remaining =
                new ArrayList<Schedule<SchedulableType,PeriodType>>(this.schedules);

        Schedule<SchedulableType,PeriodType> first = remaining.remove(0);

        return ScheduleIntersector.intersect(first,remaining,cursor,new RangeIntersector<SchedulableType,PeriodType>());
    }

    public Range<SchedulableType> first() {
        if (this.schedules == null) {
            return null;
        }

        SchedulableType start = null;

        for (Schedule<SchedulableType,PeriodType> schedule : this.schedules) {
            Range<SchedulableType> first = schedule.first();

            // A constituent with no first range, such as a SchedulePeriod, is skipped instead of
            // making the whole result null.
            if (first == null) {
                continue;
            }

            SchedulableType candidate = first.getStart();

            // The start is replaced when the candidate is equal or later, so the latest first
            // start wins: first starts 3, 5 and 4 give 5, which is where every schedule has begun.
            if (start == null || start.compareTo(candidate) <= 0) {
                start = candidate;
            }
        }

        if (start == null) {
            return null;
        }

        // A forward cursor at that latest start makes the intersection's next range its first.
        Iterator<Range<SchedulableType>> iterator =
                this.iterator(new RangeCursor<SchedulableType,PeriodType>(start,true));

        if (iterator != null && iterator.hasNext()) {
            // hasNext() is checked first, so an empty intersection yields null.
            return iterator.next();
        }

        return null;
    }

    public Range<SchedulableType> last() {
        if (this.schedules == null) {
            return null;
        }

        SchedulableType end = null;

        for (Schedule<SchedulableType,PeriodType> schedule : this.schedules) {
            Range<SchedulableType> last = schedule.last();

            if (last == null) {
                continue;
            }

            SchedulableType candidate = last.getEnd();

            // The end is replaced when the candidate is equal or earlier, so the earliest last end
            // wins: last ends 9, 7 and 8 give 7.
            if (end == null || end.compareTo(candidate) >= 0) {
                end = candidate;
            }
        }

        if (end == null) {
            return null;
        }

        // A backward cursor from that earliest end makes the first emitted range the
        // intersection's last.
        Iterator<Range<SchedulableType>> iterator =
                this.iterator(new RangeCursor<SchedulableType, PeriodType>(end,false));

        if (iterator != null && iterator.hasNext()) {
            return iterator.next();
        }

        return null;
    }


    /* Parcelable */

    public static Parcelable.Creator<ScheduleIntersection> CREATOR = new Parcelable.Creator<ScheduleIntersection>() {
        @Override
        public ScheduleIntersection createFromParcel(Parcel source) {
            // The list is read back with the same helper and element class that writeToParcel
            // uses, so the two must stay in step.
            final List unchecked = ParcelHelper.readList(source, Schedule.class);

            return new ScheduleIntersection((List<Schedule>) unchecked);
        }

        @Override
        public ScheduleIntersection[] newArray(int size) {
            return new ScheduleIntersection[size];
        }
    };

    @Override
    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeList(dest,this.schedules);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof ScheduleIntersection)) return false;

        ScheduleIntersection otherScheduleIntersection = (ScheduleIntersection) o;

        // List equality compares elements in order, so the same schedules in a different order are
        // not equal.
        return Objects.equals(this.schedules, otherScheduleIntersection.schedules);
    }

    @Override
    public int hashCode() {
        return Objects.hash(schedules);
    }
}

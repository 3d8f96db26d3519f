/*
 * Produces an endless repeating series of ranges from a start point, a step period, an offset and
 * a length. iterator moves the start onto the cursor's anchor in whole periods, picks a forward or
 * negated step from the cursor direction, and hands everything to a PeriodIterator. The
 * PeriodIterator builds a range at its current point, skips ranges that end before the cursor's
 * bounds, and returns ranges while the bounds cover them, moving current by one step each time.
 * first() and last() return null because the series has no bounded end; other schedules treat that
 * null differently.
 */
package io.attractions.scheduler.schedules;

import ParcelTools.ParcelHelper;

import ObjectDescribers.ContentsDescriber;

import IteratorTools.AbstractRangeIterator;

import android.os.Parcel;
import android.os.Parcelable;

import io.attractions.scheduler.types.GenericPeriod;
import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeCursor;
import io.attractions.scheduler.types.RangeOrderException;
import io.attractions.scheduler.types.Schedulable;

import java.util.Objects;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A schedule that iterates in a repeating period, beginning at its start.
 */
public class SchedulePeriod<SchedulableType extends Schedulable<SchedulableType,PeriodType>,
                            PeriodType extends Period.Type>
        implements Schedule<SchedulableType,PeriodType> {

    /**
     * The point the repetition is measured from; every generated range starts a whole number of
     * periods away from it.
     */
    private final SchedulableType start;
    private final Period<PeriodType> period;
    /**
     * The offset and the length together place each range's end relative to its start.
     */
    private final Period<PeriodType> offset;
    private final Period<PeriodType> length;

    public SchedulePeriod(final SchedulableType start,
                          final Period<PeriodType> period,
                          final Period<PeriodType> offset,
                          final Period<PeriodType> length) {

        this.start = start;
        this.period = period;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Negates every count of the given period so that it steps in the opposite direction.
     *
     * @param initial the period to negate
     * @return the negative period
     */

    private static <PeriodType extends Period.Type> Period<PeriodType> negate(final Period<PeriodType> initial) {
        // Every type's count is multiplied by -1, so a period of 7 of one type becomes -7 of that
        // type, and types without counts stay absent.
        final Map<PeriodType,Integer> counts = new HashMap<PeriodType, Integer>();

        for (PeriodType type : initial.types()) {
            counts.put(type, initial.countOf(type) * -1);
        }

        return new GenericPeriod<PeriodType>(counts);
    }

    public Iterator<Range<SchedulableType>> iterator(RangeCursor<SchedulableType,PeriodType> cursor) {
        SchedulableType current = this.start;
        Period negative = null;

        // The loop below steps the start backward until it is no longer after the anchor. Example
        // in whole units: start 10, period 7, anchor 3 goes 10 to 3 and stops; anchor 2 goes 10,
        // 3, -4.
        if (current.compareTo(cursor.getAnchor()) > 0) {
            // our start is after the anchor, so step backwards by the
            // negated period until it is no longer after the anchor
            negative = negate(this.period);

            while (current.compareTo(cursor.getAnchor()) > 0) {
                current = (SchedulableType)current.withPeriod(negative);
            }
        } else {
            // move towards the anchor in period increments
            current = (SchedulableType)current.withPeriodFrom(this.period, cursor.getAnchor());
        }


        // step backwards when the cursor runs in reverse
        Period usable = cursor.isForward() ? this.period : SchedulePeriod.negate(this.period);

        // The iterator receives the aligned point as its current position. It must step toward
        // later ranges for a forward cursor and earlier ones for a backward cursor.
        return new PeriodIterator<SchedulableType,PeriodType>(usable, this.offset, this.length, cursor, current);
    }

    /**
     * A repeating series has no first or last range, so both return null. ScheduleIntersection
     * skips such schedules, while ScheduleMergedUnion and ScheduleLimit return null when they meet
     * one.
     */
    public Range<SchedulableType> first() {
        return null;
    }

    public Range<SchedulableType> last() {
        return null;
    }

    public static class PeriodIterator<SchedulableType extends Schedulable<SchedulableType,PeriodType>,
                                       PeriodType extends Period.Type>
            extends AbstractRangeIterator<SchedulableType> {

        /**
         * step already carries the cursor's direction, so computeNext always adds it.
         */
        public final Period<PeriodType> step;
        public final Period<PeriodType> offset;
        public final Period<PeriodType> length;
        public final RangeCursor<SchedulableType,PeriodType> bounds;
        /**
         * The only field that changes; it moves by one step on each skipped or returned range.
         */
        public Schedulable current;

        public PeriodIterator(Period<PeriodType> step,
                              Period<PeriodType> offset,
                              Period<PeriodType> length,
                              RangeCursor<SchedulableType,PeriodType> bounds,
                              Schedulable current) {

            this.step = step;
            this.offset = offset;
            this.length = length;
            this.bounds = bounds;
            this.current = current;
        }

        /**
         * Applies each type's count in the period to the point through withCount, one type after
         * another.
         */
        private static Schedulable shift(Schedulable current, Period period) {
            Schedulable shifted = current;

            for (Object typeObject : period.types()) {
                final Period.Type type = (Period.Type)typeObject;

                shifted = shifted.withCount(type,period.countOf(type));
            }

            return shifted;
        }

        /**
         * The range runs from start to start moved by the offset, then shifted by the length.
         */
        private static Range makeRange(Schedulable start, final Period offset, final Period length) {
            final Schedulable END = shift(start.withPeriod(offset),length);

            // If the Range constructor rejects the pair with RangeOrderException, the trace is
            // printed and null is returned.
            try {
                return new Range(start,END);
            } catch (RangeOrderException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Range<SchedulableType> computeNext() {
            Range out = makeRange(this.current,this.offset,this.length);

            // Ranges that end before the cursor's bounds are passed over one step at a time, so
            // iteration begins at the first range that can match.
            while (this.bounds.endsBefore(out)) {
                this.current = this.current.withPeriod(this.step);

                out = makeRange(this.current,this.offset,this.length);
            }

            // current moves past the range before it is returned, so the next call builds the
            // following range.
            if (this.bounds.covers(out)) {
                this.current = this.current.withPeriod(this.step);

                return out;
            }

            // The first range the bounds do not cover ends the series: null is returned and
            // current is left unchanged.
            return null;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass()) return false;

            PeriodIterator that = (PeriodIterator) o;

            // current is part of equality and of the hash, so both change as the iterator
            // advances.
            return step.equals(that.step)
                    && offset.equals(that.offset)
                    && length.equals(that.length)
                    && bounds.equals(that.bounds)
                    && current.equals(that.current);
        }

        @Override
        public int hashCode() {
            return Objects.hash(step, offset, length, bounds, current);
        }
    }

    /* Parcelable */

    public static Parcelable.Creator<SchedulePeriod> CREATOR = new Parcelable.Creator<SchedulePeriod>() {
        @Override
        public SchedulePeriod createFromParcel(Parcel source) {
            // The four values are read in the order writeToParcel writes them: start, period,
            // offset, length.
            final Schedulable start = (Schedulable) ParcelHelper.readObject(source, Schedulable.class);
            final Period period = (Period) ParcelHelper.readObject(source, Period.class);
            final Period offset = (Period) ParcelHelper.readObject(source, Period.class);
            final Period length = (Period) ParcelHelper.readObject(source, Period.class);

            return new SchedulePeriod(start,period,offset,length);
        }

        @Override
        public SchedulePeriod[] newArray(int size) {
            return new SchedulePeriod[size];
        }
    };

    @Override
    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeParcelable(dest,flags,this.start);
        ParcelHelper.writeParcelable(dest,flags,this.period);
        ParcelHelper.writeParcelable(dest,flags,this.offset);
        ParcelHelper.writeParcelable(dest,flags,this.length);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof SchedulePeriod)) return false;

        SchedulePeriod otherSchedulePeriod = (SchedulePeriod) o;

        return Objects.equals(this.start, otherSchedulePeriod.start)
                && Objects.equals(this.period, otherSchedulePeriod.period)
                && Objects.equals(this.offset, otherSchedulePeriod.offset)
                && Objects.equals(this.length, otherSchedulePeriod.length);
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, period, offset, length);
    }
}

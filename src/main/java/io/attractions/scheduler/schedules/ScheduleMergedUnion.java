/*
 * Merges the range sequences of several schedules into one, joining ranges that overlap. With two
 * or more schedules, iterator returns a MergedIterator that holds the current head range of each
 * constituent iterator in a map. It repeatedly picks the head that comes next in cursor direction
 * and folds in every other head that intersects it. first() and last() find the earliest start and
 * latest end over all constituents and start a cursor there. The list is written to and read from
 * a Parcel as a list of Schedule objects.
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A Schedule that will merge the iteration sequences of its constituent Schedule objects.
 */
public class ScheduleMergedUnion<
        SchedulableType extends Schedulable<SchedulableType,PeriodType>,
        PeriodType extends Period.Type> implements Schedule<SchedulableType, PeriodType> {

    private final List<Schedule<SchedulableType,PeriodType>> schedules;

    public ScheduleMergedUnion(final List<Schedule<SchedulableType,PeriodType>> schedules) {
        this.schedules = schedules;
    }

    public Iterator<Range<SchedulableType>> iterator(RangeCursor<SchedulableType,PeriodType> cursor) {
        // An absent or empty list gives a null iterator, not an empty one.
        if (this.schedules == null || this.schedules.size() <= 0) {
            return null;
        }

        // Only two or more schedules need merging; a single schedule's iterator is returned
        // unchanged.
        if (this.schedules.size() > 1) {
            return new MergedIterator(this.schedules, cursor);
        }

        return this.schedules.get(0).iterator(cursor);
    }

    public Range<SchedulableType> first() {
        SchedulableType min = null;

        for (Schedule<SchedulableType,PeriodType> schedule : this.schedules) {
            // Any constituent without a first range or start, such as a SchedulePeriod, makes the
            // union's first null, unlike the intersection, which skips such schedules.
            if (schedule.first() == null || schedule.first().getStart() == null) {
                return null;
            }

            SchedulableType candidate = schedule.first().getStart();

            /* Allow the first of the union to be the earliest possible start of any of the
             * Schedules it contains.
             */

            if (min == null || min.compareTo(candidate) >= 0) {
                min = candidate;
            }
        }

        if (min == null) {
            return null;
        }

        // A forward cursor at the earliest start over all constituents, whose next range is the
        // union's first.
        RangeCursor<SchedulableType,PeriodType> cursor = new RangeCursor<SchedulableType,PeriodType>(min,true);
        Iterator<Range<SchedulableType>> iterator = this.iterator(cursor);

        return iterator.next();
    }

    public Range<SchedulableType> last() {
        SchedulableType max = null;

        for (Schedule<SchedulableType,PeriodType> schedule : this.schedules) {
            // As in first(), one constituent without a last range or end makes the whole result
            // null.
            if (schedule.last() == null || schedule.last().getEnd() == null) {
                return null;
            }
            SchedulableType candidate = schedule.last().getEnd();

            /* Allow the last of the union to be the latest possible end as measured by
             * Schedules it contains.
             */

            if (max == null || max.compareTo(candidate) <= 0) {
                max = candidate;
            }
        }

        if (max == null) {
            return null;
        }

        // The cursor is anchored at the latest end and built to run backward, like the backward
        // cursor used for last() in the intersection.
        RangeCursor<SchedulableType,PeriodType> cursor = new RangeCursor<SchedulableType,PeriodType>(max,false);
        Iterator<Range<SchedulableType>> iterator = this.iterator(cursor);

        return iterator.next();
    }


    public String toString() {
        return this.schedules.toString();
    }


    private static class MergedIterator<PeriodType extends Period.Type, SchedulableType extends Schedulable<SchedulableType,PeriodType>>
            extends AbstractRangeIterator<SchedulableType> {

        /**
         * Orders constituent iterators by their current head range, looked up in the shared heads
         * map. It never returns 0, so equal heads keep no fixed order.
         */
        private static class HeadComparator implements Comparator {
            private final HashMap heads;
            private final boolean ascending;

            public int compareHeads(Iterator a, Iterator b) {
                final Range headA = (Range) this.heads.get(a);
                final Range headB = (Range) this.heads.get(b);

                if (this.ascending) {
                    // Forward: the earlier start sorts first.
                    return headA.getStart().compareTo(headB.getStart()) < 0 ? -1 : 1;
                }

                // Backward: the later end sorts first, so heads are visited from the end of time
                // toward its start.
                return headA.getEnd().compareTo(headB.getEnd()) > 0 ? -1 : 1;
            }

            @Override
            public int compare(Object a, Object b) {
                return compareHeads((Iterator)a, (Iterator)b);
            }

            private HeadComparator(HashMap heads, boolean ascending) {
                this.heads = heads;
                this.ascending = ascending;
            }
        }

        // current head range of each constituent iterator
        private final HashMap heads = new HashMap();
        private final boolean ascending;


        /**
         * Each constituent is asked for an iterator with the same cursor, and its first range is
         * stored as that iterator's head. Null iterators and null first ranges are left out of the
         * map.
         */
        private MergedIterator(final List<Schedule<SchedulableType,PeriodType>> schedules, RangeCursor<SchedulableType,PeriodType> cursor) {
            for (Schedule<SchedulableType,PeriodType> schedule : schedules) {
                Iterator<Range<SchedulableType>> iterator = schedule.iterator(cursor);

                if (iterator == null) {
                    continue;
                }

                final Range<SchedulableType> range = iterator.next();

                if (range == null) {
                    continue;
                }

                this.heads.put(iterator, range);
            }

            // The cursor's direction fixes the sort order for every later computeNext call.
            this.ascending = cursor.isForward();
        }


        @Override
        protected Range<SchedulableType> computeNext() {
            // Heads are sorted fresh on each call because the previous call replaced or removed
            // some of them.
            List<Iterator> iterators = new ArrayList<Iterator>(this.heads.keySet());
            Range<SchedulableType> out = null;

            Collections.sort(iterators,new HeadComparator(this.heads,this.ascending));

            for (int i = 0; i < iterators.size(); i++) {
                Iterator iterator = iterators.get(i);
                Range<SchedulableType> head = (Range<SchedulableType>)this.heads.get(iterator);

                // Once a range is started, heads that do not intersect it are passed over and stay
                // in the map for a later call.
                if (out != null && false == head.intersects(out)) {
                    continue;
                }

                if (out != null) {
                    // An intersecting head is widened with span to cover both itself and the
                    // accumulated range.
                    head = head.span(out);
                }

                // Each head that is used is replaced by its iterator's next range, or dropped when
                // the iterator is spent, so every range is emitted only once.
                if (iterator.hasNext()) {
                    this.heads.put(iterator, (Range<SchedulableType>)iterator.next());
                } else {
                    this.heads.remove(iterator);
                }

                out = head;
                iterators = new ArrayList<Iterator>(this.heads.keySet());
                Collections.sort(iterators,new HeadComparator(this.heads,this.ascending));
                // After any head changes, the list is rebuilt and re-sorted and the scan restarts
                // from index 0, because the new heads may now intersect the widened range. Example
                // forward heads [1,3], [2,5], [7,8]: [1,3] is taken, [2,5] widens it to [1,5], and
                // [7,8] does not intersect, so [1,5] is returned.
                i = -1;
            }

            // When no heads remain, out stays null and null is returned.
            return out;
        }

    }

    /* Parcelable */

    public static Parcelable.Creator<ScheduleMergedUnion> CREATOR = new Parcelable.Creator<ScheduleMergedUnion>() {
        @Override
        public ScheduleMergedUnion createFromParcel(Parcel source) {
            // The list is read with the same helper and element class that writeToParcel uses.
            final List unchecked = ParcelHelper.readList(source, Schedule.class);

            return new ScheduleMergedUnion((List<Schedule>) unchecked);
        }

        @Override
        public ScheduleMergedUnion[] newArray(int size) {
            return new ScheduleMergedUnion[size];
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

        if (!(o instanceof ScheduleMergedUnion)) return false;

        ScheduleMergedUnion otherMergedUnion = (ScheduleMergedUnion) o;

        // Equality compares the schedule lists element by element in order.
        return Objects.equals(this.schedules, otherMergedUnion.schedules);
    }

    @Override
    public int hashCode() {
        return Objects.hash(schedules);
    }
}

/*
 * Combines several schedules into one whose iteration yields every range of every member schedule,
 * ordered by the cursor's direction. With two or more schedules, UnionIterator holds the next
 * range from each schedule's own iterator. On each step it hands out the one that sorts first,
 * then refills from that same source. Overlapping ranges from different schedules are returned
 * separately, not joined. first and last find the extreme start or end across members and then ask
 * iterator for the range at that point, and parcelling writes and reads only the schedule list.
 */
package io.attractions.scheduler.schedules;

import android.os.Parcel;
import android.os.Parcelable;

import ObjectDescribers.ContentsDescriber;
import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeCursor;
import io.attractions.scheduler.types.Schedulable;
import IteratorTools.AbstractRangeIterator;
import ParcelTools.ParcelHelper;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScheduleUnion<SchedulableType extends Schedulable<SchedulableType, PeriodType>, PeriodType extends Period.Type>
        implements Schedule<SchedulableType, PeriodType> {
    public static Parcelable.Creator<ScheduleUnion> CREATOR;
    /**
     * Raw list whose elements are cast to Schedule wherever they are read; it is stored as passed,
     * without copying.
     */
    private final List schedules;

    public ScheduleUnion(List schedules) {
        this.schedules = schedules;
    }

    /**
     * A single schedule's iterator is returned directly instead of being wrapped, so its own order
     * is kept; a null or empty list yields null rather than an empty iterator.
     */
    public Iterator iterator(RangeCursor pRcRangeCursor) {
        if (this.schedules != null && this.schedules.size() > 0) {
            if (this.schedules.size() > 1) {
                return new UnionIterator(this.schedules, pRcRangeCursor);
            }
            return ((Schedule) this.schedules.get(0)).iterator(pRcRangeCursor);
        }
        return null;
    }

    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    public boolean equals(Object pAnObject) {
        if (this == pAnObject) {
            return true;
        }
        if (!(pAnObject instanceof ScheduleUnion)) {
            return false;
        }
        // Uses List equality, so the same schedules in a different order are not equal.
        return Objects.equals(this.schedules, ((ScheduleUnion) pAnObject).schedules);
    }

    /**
     * Takes the earliest of the schedules' first start points and iterates forward from there. If
     * any schedule has no first range or no start, the union has none either.
     */
    public Range first() {
        Iterator scheduleIterator = this.schedules.iterator();
        Schedulable earliestStart = null;
        while (scheduleIterator.hasNext()) {
            Schedule schedule = (Schedule) scheduleIterator.next();
            if (schedule.first() == null || schedule.first().getStart() == null) {
                return null;
            }
            Schedulable continuousPeriod = schedule.first().getStart();
            // Keeps the smaller start, so after the loop earliestStart is the minimum over all
            // schedules.
            if (earliestStart != null && earliestStart.compareTo(continuousPeriod) < 0) {
                continuousPeriod = earliestStart;
            }
            earliestStart = continuousPeriod;
        }
        if (earliestStart == null) {
            return null;
        }
        // iterator returns null for an empty list, but the loop only leaves earliestStart set when
        // the list is non-empty.
        return (Range) iterator(new RangeCursor(earliestStart, true)).next();
    }

    public int hashCode() {
        // Hashes the one list, matching the only field compared in equals.
        return Objects.hash(new Object[]{this.schedules});
    }

    /**
     * Takes the latest of the schedules' last end points. Any schedule lacking a last range or
     * end makes the result null.
     */
    public Range last() {
        Iterator scheduleIterator = this.schedules.iterator();
        Schedulable latestEnd = null;
        while (scheduleIterator.hasNext()) {
            Schedule schedule = (Schedule) scheduleIterator.next();
            if (schedule.last() != null && schedule.last().getEnd() != null) {
                Schedulable time = schedule.last().getEnd();
                // Keeps the larger end, so latestEnd ends as the maximum.
                if (latestEnd != null && latestEnd.compareTo(time) > 0) {
                    time = latestEnd;
                }
                latestEnd = time;
            } else {
                return null;
            }
        }
        if (latestEnd == null) {
            return null;
        }
        // The cursor runs backward from latestEnd, so this returns the union range ending last.
        return (Range) iterator(new RangeCursor(latestEnd, false)).next();
    }

    public String toString() {
        return this.schedules.toString();
    }

    public void writeToParcel(Parcel pParcel, int pInt) {
        // Only the list is written; CREATOR rebuilds it with readList typed to Schedule, so both
        // sides go through the same helper format.
        ParcelHelper.writeList(pParcel, this.schedules);
    }

    static {
        CREATOR = new Parcelable.Creator() {
            public final ScheduleUnion createFromParcel(Parcel pParcel) {
                return new ScheduleUnion(ParcelHelper.readList(pParcel, Schedule.class));
            }

            public final ScheduleUnion[] newArray(int pInt) {
                return new ScheduleUnion[pInt];
            }
        };
    }

    /**
     * Merges per-schedule iterators: pending maps each source iterator to the range it has
     * produced but not yet handed out.
     */
    private static class UnionIterator extends AbstractRangeIterator {
        private final HashMap pending = new HashMap();
        /**
         * Copied from the cursor's direction in the constructor and passed to RangeComparator as
         * startFirst.
         */
        private final boolean ascending;

        private static class RangeComparator implements Comparator {
            private final HashMap rangesByIterator;
            private final boolean startFirst;

            private RangeComparator(HashMap rangesByIterator, boolean startFirst) {
                this.rangesByIterator = rangesByIterator;
                this.startFirst = startFirst;
            }

            /**
             * Forward order compares starts first, with ends breaking ties. Reverse order puts later
             * ends first, with later starts breaking ties.
             */
            public int compare(Iterator i1, Iterator i2) {
                Range r1 = (Range) this.rangesByIterator.get(i1);
                Range r2 = (Range) this.rangesByIterator.get(i2);
                int compareStarts;
                // Example, forward: [1,5] and [1,3] tie on start, then end 3 before 5 puts [1,3]
                // first. Reverse: [2,9] and [4,9] tie on end, and the later start 4 puts [4,9]
                // first.
                if (this.startFirst) {
                    compareStarts = r1.getStart().compareTo(r2.getStart());
                    if (compareStarts == 0) {
                        return r1.getEnd().compareTo(r2.getEnd());
                    }
                    return compareStarts;
                }
                compareStarts = r2.getEnd().compareTo(r1.getEnd());
                if (compareStarts == 0) {
                    return r2.getStart().compareTo(r1.getStart());
                }
                return compareStarts;
            }

            /**
             * Bridge for the raw Comparator interface used by Collections.sort.
             */
            public int compare(Object o1, Object o2) {
                return compare((Iterator) o1, (Iterator) o2);
            }
        }

        @Override
        protected Range computeNext() {
            if (this.pending.size() == 0) {
                return null;
            }
            // Sources are copied and fully re-sorted on every call, so each step costs a sort of
            // the remaining sources; ranges that compare equal keep HashMap key order, which is
            // unspecified.
            List sources = new ArrayList(this.pending.keySet());
            Collections.sort(sources, new RangeComparator(this.pending, this.ascending));
            Iterator source = (Iterator) sources.get(0);
            Range retval = (Range) this.pending.get(source);
            // Removing before the refill means a source with nothing left simply drops out, and
            // the merge ends once every source has.
            this.pending.remove(source);
            if (source.hasNext()) {
                this.pending.put(source, source.next());
            }
            return retval;
        }

        /**
         * Every schedule is asked for an iterator from the same cursor and primed with its first
         * range; a schedule giving a null iterator or a null first range contributes nothing.
         */
        private UnionIterator(List pSchedules, RangeCursor pRangeCursor) {
            for (Schedule schedule : (List<Schedule>) pSchedules) {
                Iterator iterator = schedule.iterator(pRangeCursor);
                if (iterator != null) {
                    Range nextRange = (Range) iterator.next();
                    if (nextRange != null) {
                        this.pending.put(iterator, nextRange);
                    }
                }
            }
            this.ascending = pRangeCursor.isForward();
        }
    }
}

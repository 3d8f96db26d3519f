/*
 * Holds an ordered pair of Schedulable points, with start no later than end as enforced by the
 * constructor. Points inside it follow half-open [start, end) semantics, and intersects and
 * includes build on contains. equals compares endpoints with compareTo, and parcelling writes
 * start then end.
 */
package io.attractions.scheduler.types;

import android.os.Parcel;
import android.os.Parcelable;

import ParcelTools.ParcelHelper;

public class Range<SchedulableType extends Schedulable>
        implements Parcelable {
    /**
     * A parcel holding start after end fails the constructor check and surfaces as a
     * RuntimeException.
     */
    public static Creator<Range> CREATOR = new Creator<Range>() {
        @Override
        public Range createFromParcel(Parcel source) {
            Schedulable start = (Schedulable) ParcelHelper.readParcelable(source, Schedulable.class);
            Schedulable end = (Schedulable) ParcelHelper.readParcelable(source, Schedulable.class);
            try {
                return new Range(start, end);
            } catch (RangeOrderException e) {
                throw new RuntimeException(e);
            }

        }

        @Override
        public Range[] newArray(int size) {
            return new Range[size];
        }
    };
    private final SchedulableType start;
    private final SchedulableType end;

    /**
     * A null array gives 0 and null elements hash as 0. Example: a single null argument turns hash
     * 1 into (32 - 1) ^ 0 = 31.
     */
    public static int combineHashes(Object ... args) {
        if (args == null) {
            return 0;
        }
        int hash = 1;
        for (Object p : args) {
            // multiply by 31, then XOR in the element's hash
            hash = (hash << 5) - hash ^ (p == null ? 0 : p.hashCode());
        }
        return hash;
    }


    /**
     * Takes the smaller start and the larger end, so [1,3] spanned with [2,6] gives [1,6]; on
     * equal points the other range's endpoint is used.
     */
    public Range span(Range pRcOther) {
        try {
            return new Range<>(
                    this.start.compareTo(pRcOther.start) < 0 ? this.start : pRcOther.start,
                    this.end.compareTo(pRcOther.end) > 0 ? this.end : pRcOther.end);
        } catch (RangeOrderException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Equal start and end are allowed, giving a zero-length range.
     */
    public Range(SchedulableType pRcStart, SchedulableType pRcEnd) throws RangeOrderException {
        if (pRcStart.compareTo(pRcEnd) > 0) {
            throw new RangeOrderException(pRcStart, pRcEnd);
        }
        this.start = pRcStart;
        this.end = pRcEnd;
    }

    public boolean contains(Schedulable pSchedulable) {
        // Start is inclusive and end exclusive: for [2,5], 2 is contained and 5 is not.
        boolean afterBegin = (pSchedulable.compareTo(this.start) >= 0);
        boolean beforeEnd = (pSchedulable.compareTo(this.end) < 0);
        return afterBegin && beforeEnd;
    }

    public boolean includes(Range rangeType) {
        if (this.intersects(rangeType)) {
            return true;
        }
        // A zero-length range counts only when its single point lies in the other range's [start,
        // end); [5,5] against [3,5] gives false.
        if (this.start.compareTo(this.end) == 0) {
            return this.start.compareTo(rangeType.start) >= 0 && this.start.compareTo(rangeType.end) < 0;
        }
        if (rangeType.start.compareTo(rangeType.end) == 0) {
            return rangeType.start.compareTo(this.start) >= 0 && rangeType.start.compareTo(this.end) < 0;
        }
        return false;
    }

    public SchedulableType getStart() {
        return this.start;
    }

    public SchedulableType getEnd() {
        return this.end;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof Range) {
            Range other = (Range) o;
            return this.start.compareTo(other.start) == 0 && this.end.compareTo(other.end) == 0;
        }
        return false;
    }

    public int hashCode() {
        return combineHashes(this.start, this.end);
    }

    /**
     * Touching ranges do not intersect: [1,3] and [3,5] fail both checks, because 3 is excluded
     * from [1,3) and 1 lies before 3.
     */
    public boolean intersects(Range pOther) {
        return this.contains(pOther.start) || pOther.contains(this.start);
    }

    public String toString() {
        return String.format("[%s, %s]", this.start, this.end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeParcelable(dest, flags, this.start);
        ParcelHelper.writeParcelable(dest, flags, this.end);
    }
}

/*
 * Wraps a single fixed range as a schedule. iterator yields that range once if the cursor covers
 * it and otherwise returns null instead of an empty iterator. Callers such as ScheduleLimit's
 * collect and the merged union's iterator skip null iterators. first() and last() both return the
 * same range, so the intersection and union use it as the first start and last end. The range is
 * the only state written to a Parcel.
 */
package io.attractions.scheduler.schedules;

import ParcelTools.ParcelHelper;

import ObjectDescribers.ContentsDescriber;

import android.os.Parcel;
import android.os.Parcelable;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeCursor;
import io.attractions.scheduler.types.Schedulable;

import java.util.Objects;

import java.util.Collections;
import java.util.Iterator;

public class ScheduleRange<SchedulableType extends Schedulable<SchedulableType,PeriodType>, PeriodType extends Period.Type>
        implements Schedule<SchedulableType, PeriodType>{

    private final Range<SchedulableType> range;

    public ScheduleRange(final Range<SchedulableType> range) {
        this.range = range;
    }

    public Iterator<Range<SchedulableType>> iterator(RangeCursor<SchedulableType,PeriodType> cursor) {
        // A cursor that does not cover the range gives null, not an empty iterator, so callers
        // must check before calling hasNext.
        return cursor.covers(this.range) ? Collections.singletonList(this.range).iterator() : null;
    }

    public Range<SchedulableType> first() {
        return this.range;
    }

    public Range<SchedulableType> last() {
        return this.range;
    }


    /* Parcelable */

    public static Parcelable.Creator<ScheduleRange> CREATOR = new Parcelable.Creator<ScheduleRange>() {
        @Override
        public ScheduleRange createFromParcel(Parcel source) {
            final Range range = (Range) ParcelHelper.readObject(source, Range.class);

            return new ScheduleRange(range);
        }

        @Override
        public ScheduleRange[] newArray(int size) {
            return new ScheduleRange[size];
        }
    };

    @Override
    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A single value is written, and the CREATOR reads it back with readObject and the Range
        // class.
        ParcelHelper.writeParcelable(dest,flags,this.range);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof ScheduleRange)) return false;

        ScheduleRange otherScheduleRange = (ScheduleRange) o;

        return Objects.equals(this.range, otherScheduleRange.range);
    }

    @Override
    public int hashCode() {
        return Objects.hash(range);
    }
}

/*
 * Wraps a scheduler Range whose start and end must be DateTimeType, because every comparison and
 * getPrimitiveWrapper cast them to that type. Ranges are parcelled through ParcelHelper and become
 * a "start-end" string primitive. No script value is produced, since createJavaScriptValue returns
 * null.
 */
package cynelia.com.occasio.io.types.data.individual;

import ParcelTools.ParcelHelper;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.javascript.JavaScriptValue;

import ObjectDescribers.ContentsDescriber;

import io.attractions.scheduler.types.Range;

public class DateTimeRange
    implements cynelia.com.occasio.io.types.Type.Comparable<DateTimeRange> {

    /**
     * Only a Parcelable creator is provided here, so this creator rebuilds ranges from parcels
     * only.
     */
    public static Parcelable.Creator<DateTimeRange> CREATOR = new Parcelable.Creator<DateTimeRange>()
    {
        @Override
        public DateTimeRange createFromParcel(Parcel parcel)
        {
            return new DateTimeRange(ParcelHelper.read(parcel, Range.class));
        }

        @Override
        public DateTimeRange[] newArray(int size)
        {
            return new DateTimeRange[size];
        }
    };


    private final Range range;


    public DateTimeRange(Range range)
    {
        this.range = range;
    }

    public Range getRange() {
        return range;
    }

    @Override
    public boolean isGreaterThan(DateTimeRange other) {
        // Greater-than checks compare end points and less-than checks compare start points, so
        // both can hold at once: 8-13 against 9-11 is greater (13 after 11) and also less (8
        // before 9).
        return ((DateTimeType) range.getEnd()).isGreaterThan((DateTimeType) other.range.getEnd());
    }

    @Override
    public boolean isGreaterThanOrEqualTo(DateTimeRange other) {
        return ((DateTimeType) range.getEnd()).isGreaterThanOrEqualTo((DateTimeType) other.range.getEnd());
    }

    @Override
    public boolean isLessThan(DateTimeRange other) {
        return ((DateTimeType) range.getStart()).isLessThan((DateTimeType) other.range.getStart());
    }

    @Override
    public boolean isLessThanOrEqualTo(DateTimeRange other) {
        return ((DateTimeType) range.getStart()).isLessThanOrEqualTo((DateTimeType) other.range.getStart());
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return null;
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describeContents(this);
    }

    @Override
    public boolean equals(Object object) {
        // Equality is delegated entirely to Range.equals.
        return object instanceof DateTimeRange && range.equals(((DateTimeRange) object).range);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.write(dest, flags, range);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper()
    {
        // Joins the start and end display strings with a single '-'.
        final String primitiveString = ((DateTimeType) range.getStart()).toDisplayString()
                + '-' + ((DateTimeType) range.getEnd()).toDisplayString();
        return new PrimitiveWrapper.String(primitiveString);
    }

}

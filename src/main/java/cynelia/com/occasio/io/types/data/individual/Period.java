/*
 * Period only serves as a namespace: its private constructor blocks instances. Its Type enum lists
 * calendar units, implements the scheduler's Period.Type and parcels as a single int. Hour, for
 * one, writes 3 and reads back as values()[3], which is Hour again.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;
import android.os.Parcelable;

public final class Period {
    private Period() {
    }

    public enum Type implements io.attractions.scheduler.types.Period.Type {
        Year, Month, Day, Hour, Minute, Second;

        public static final Parcelable.Creator<Type> CREATOR = new Parcelable.Creator<Type>() {
            @Override
            public Type createFromParcel(Parcel source) {
                // Relies on ordinal positions, so reordering or inserting constants changes how
                // existing parcels decode. An out-of-range value throws.
                return Type.values()[source.readInt()];
            }

            @Override
            public Type[] newArray(int size) {
                // Filled with nulls, as Parcelable.Creator expects.
                return new Type[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 means the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with createFromParcel, which indexes values() by this ordinal.
            dest.writeInt(ordinal());
        }
    }
}

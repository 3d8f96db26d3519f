package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.data.individual.Period;

public enum Period$Type implements Period.Type {
    Year, Month, Day, Hour, Minute, Second;

    public static final Parcelable.Creator<Period$Type> CREATOR = new Parcelable.Creator<Period$Type>() {
        @Override
        public Period$Type createFromParcel(Parcel source) {
            // Relies on ordinal positions, so reordering or inserting constants changes how
            // existing parcels decode. An out-of-range value throws.
            return Period$Type.values()[source.readInt()];
        }

        @Override
        public Period$Type[] newArray(int size) {
            return new Period$Type[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with createFromParcel, which indexes values() by this ordinal.
        dest.writeInt(ordinal());
    }
}

/*
 * Static helpers pair each writer with its reader. Single values are stored with their class, and
 * write, read and readObject are aliases for this. Maps go through a Bundle and lists through
 * Parcel's list format. toBytes and fromBytes turn one value into a byte array through a temporary
 * Parcel, which is recycled on every path.
 */
package ParcelTools;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes and reads the app's parcelable values. Single values go through Parcel.writeParcelable,
 * so a plain Parcel.readParcelable reads them too; maps travel as a Bundle of parcelables and
 * lists through Parcel.writeList.
 */
public final class ParcelHelper {
    private ParcelHelper() {
    }

    public static void writeParcelable(Parcel dest, int flags, Parcelable value) {
        dest.writeParcelable(value, flags);
    }

    /**
     * The class gives the class loader that the stored class is found through.
     */
    @SuppressWarnings("unchecked")
    public static <T> T readParcelable(Parcel source, Class<T> type) {
        // The cast is unchecked, so a stored value of another class surfaces as a
        // ClassCastException where the caller uses the result, not here.
        return (T) source.readParcelable(type.getClassLoader());
    }

    public static void write(Parcel dest, int flags, Parcelable value) {
        writeParcelable(dest, flags, value);
    }

    public static <T> T read(Parcel source, Class<T> type) {
        return readParcelable(source, type);
    }

    public static <T> T readObject(Parcel source, Class<T> type) {
        return readParcelable(source, type);
    }

    /**
     * Every value must be Parcelable or null.
     */
    public static void writeMap(Parcel dest, Map<String, ?> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // A non-Parcelable value fails here with a ClassCastException before anything is
            // written to dest.
            bundle.putParcelable(entry.getKey(), (Parcelable) entry.getValue());
        }
        dest.writeBundle(bundle);
    }

    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> readMap(Parcel source, Class<V> type) {
        Bundle bundle = source.readBundle(type.getClassLoader());
        // Keys come back in HashMap order, not in the writer's order.
        Map<String, V> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, (V) bundle.getParcelable(key));
        }
        return map;
    }

    public static void writeList(Parcel dest, List<?> list) {
        dest.writeList(list);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> readList(Parcel source, Class<T> type) {
        return source.readArrayList(type.getClassLoader());
    }

    /**
     * The value's own fields only, without its class name: fromBytes reads them back through the
     * creator.
     */
    public static byte[] toBytes(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static <T> T fromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the data position at the end of the bytes, so it must be rewound
            // before the creator reads.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}

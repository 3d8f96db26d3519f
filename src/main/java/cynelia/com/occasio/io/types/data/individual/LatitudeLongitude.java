/*
 * Holds an immutable latitude and longitude pair whose equality, hash and text form are all built
 * from the same two-element array, latitude first.
 */
package cynelia.com.occasio.io.types.data.individual;

import records.RecordBase;

import util.time.ObjectHash;
import util.time.ToStringFormatter;

import java.util.Arrays;

public final class LatitudeLongitude extends RecordBase {

    private final double latitude;
    private final double longitude;

    public LatitudeLongitude(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private boolean isSameCoordinate(Object object) {
        if (object == null) {
            return false;
        }
        // Requires the exact class, so null and any other type compare unequal.
        if (LatitudeLongitude.class != object.getClass()) {
            return false;
        }
        // Arrays.equals compares the boxed doubles with Double.equals, so NaN matches NaN, while
        // 0.0 and -0.0 differ.
        return Arrays.equals(coordinates(), ((LatitudeLongitude) object).coordinates());
    }

    private Object[] coordinates() {
        // Builds a new boxed array on each call; the same latitude-then-longitude order feeds
        // equals, hashCode and toString.
        return new Object[] { latitude, longitude };
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public final boolean equals(Object object) {
        return isSameCoordinate(object);
    }

    @Override
    public final int hashCode() {
        return ObjectHash.hash(LatitudeLongitude.class, coordinates());
    }

    @Override
    public final String toString() {
        return ToStringFormatter.format(coordinates(), LatitudeLongitude.class, "a;b");
    }

}

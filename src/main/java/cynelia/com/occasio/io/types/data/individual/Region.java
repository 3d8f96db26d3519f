/*
 * Describes an area as a list of circular sub-regions, each a centre coordinate plus a radius, and
 * tests whether a point falls inside any of them. Regions are built from a JSON primitive string
 * or restored from a Parcel as a typed list of SubRegion entries. Equality and hashing follow that
 * list, so order matters.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;

import ObjectDescribers.ContentsDescriber;

import io.attractions.positionlayr.model.coordinate.GeographicCoordinate;

import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Region implements Type.Data {
    public final List<SubRegion> subRegions;

    public Region(final List<SubRegion> subRegions) {
        this.subRegions = subRegions;
    }

    public boolean containsCoordinates(LatitudeLongitude coordinates) {
        return containsPoint(coordinates.getLatitude(), coordinates.getLongitude());
    }

    public boolean containsLocation(cynelia.com.occasio.utils.Location location) {
        return containsPoint(location.getLatitude(), location.getLongitude());
    }

    public boolean containsPoint(Double latitude, Double longitude) {
        // A null coordinate is never inside. An empty subRegions list also gives false, since the
        // loop finds nothing.
        if(latitude == null || longitude == null) return false;

        for(SubRegion subRegion: subRegions){
           // Returns at the first match, so overlapping sub-regions make no difference.
           if(subRegion.isWithinRadius(latitude, longitude)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        Log.e("Region", "Not yet implemented");
        return null;
    }

    @Override
    public final PrimitiveWrapper.Void getPrimitiveWrapper() {
        return new PrimitiveWrapper.Void();
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    @Override
    public boolean equals(Object o) {
        // List equality is ordered, so the same sub-regions in another order are not equal.
        return ((o instanceof Region)
                && ((Region) o).subRegions.equals(this.subRegions));
    }

    @Override
    public int hashCode() {
        return subRegions.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each SubRegion writes its own fields, and createFromParcel reads them back through
        // SubRegion.CREATOR.
        dest.writeTypedList(subRegions);
    }

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
        @Override
        public Region createFromParcel(Parcel source) {
            final List<SubRegion> subRegions = source.createTypedArrayList(SubRegion.CREATOR);
            return new Region(subRegions);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }

        @Override
        public Region with(JavaScriptValue source) {
            Log.e("Region", "Not yet implemented");
            return null;
        }

        @Override
        @SneakyThrows
        public Region withPrimitive(PrimitiveWrapper primitive) {
            if (primitive instanceof PrimitiveWrapper.String) {
                JSONObject data;
                final List<SubRegion> subRegions = new ArrayList<>();
                try {
                    // Expected shape:
                    // {"regions":[{"type":"a","radius":100,"latitude":1.5,"longitude":2.5}]}.
                    // Invalid JSON, a missing key or a wrong value type raises JSONException,
                    // which becomes CorruptPrimitive.
                    data = new JSONObject(((PrimitiveWrapper.String) primitive).getValue());
                    final JSONArray subRegionData = data.getJSONArray("regions");
                    for(int i = 0; i < subRegionData.length(); i++) {
                        final JSONObject item = subRegionData.getJSONObject(i);
                        // radius is read with getLong and then converted to float, so a value such
                        // as 12.7 arrives as 12.
                        subRegions.add(new SubRegion(
                                item.getString("type"),
                                item.getLong("radius"),
                                item.getDouble("latitude"),
                                item.getDouble("longitude")));
                    }
                } catch (JSONException e) {
                    throw new CorruptPrimitive();
                }
                return new Region(subRegions);
            }
            throw new IncorrectPrimitiveType();
        }
    };

    /**
     * A circle around latitude/longitude. type is stored, parcelled and compared, but the
     * containment test does not use it.
     */
    public static class SubRegion implements Parcelable {
        public final String type;
        public final float radius;
        public final double latitude;
        public final double longitude;

        /**
         * Private, so only code inside Region, namely its JSON parser and the Parcel creator,
         * builds instances.
         */
        private SubRegion(final String type, final float radius, final double latitude, final double longitude) {
            this.type = type;
            this.radius = radius;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public boolean isWithinRadius(Double latitude, Double longitude) {
            GeographicCoordinate location = new GeographicCoordinate(latitude, longitude);
            GeographicCoordinate region = new GeographicCoordinate(this.latitude, this.longitude);

            // A point exactly on the boundary counts as inside. The distance comes from
            // GeographicCoordinate.distanceTo and is compared directly with radius.
            return location.distanceTo(region) <= radius;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SubRegion)) return false;
            final SubRegion s = (SubRegion) o;
            // Float.compare and Double.compare treat NaN as equal to itself and 0.0 as different
            // from -0.0, which matches how the boxed values hash in hashCode.
            return (type == null ? s.type == null : type.equals(s.type))
                    && Float.compare(radius, s.radius) == 0
                    && Double.compare(latitude, s.latitude) == 0
                    && Double.compare(longitude, s.longitude) == 0;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{type, radius, latitude, longitude});
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order type, radius, latitude, longitude must match createFromParcel below.
            dest.writeString(type);
            dest.writeFloat(radius);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
        }

        public static final Parcelable.Creator<SubRegion> CREATOR = new Parcelable.Creator<SubRegion>() {
            @Override
            public SubRegion createFromParcel(Parcel source) {
                // Arguments evaluate left to right, so fields are read in the order they were
                // written.
                return new SubRegion(
                        source.readString(),
                        source.readFloat(),
                        source.readDouble(),
                        source.readDouble());
            }

            @Override
            public SubRegion[] newArray(int size) {
                return new SubRegion[size];
            }
        };
    }
}

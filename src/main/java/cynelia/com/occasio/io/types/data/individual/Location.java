/*
 * Represents a place either as fixed latitude/longitude or as the device's current position taken
 * from a location provider, hidden behind the private LocationSource strategy. Resolving a
 * Location yields coordinates. For a user source this first adds the provider to the given
 * updatables, and the result may be null while no fix is cached. The same source drives conversion
 * to a JavaScript "Location" object, to a "lat,lon" primitive string, and to a tagged Parcel
 * layout that CREATOR reads back. Equality compares sources, not resolved coordinates.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.scream.functions.location.UserLocation;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.update_notifications.IUpdatables;

import ObjectDescribers.ContentsDescriber;

import java.util.function.Function;

import lombok.SneakyThrows;

import java.util.HashMap;

public class Location implements Type.Data {
    private final LocationSource source;

    public Location(double latitude, double longitude){
        source = new LocationSource.FixedLocationSource(new LatitudeLongitude(latitude, longitude));
    }
    /**
     * The flag becomes the user source's high-accuracy choice: true picks the high-accuracy
     * provider, false the balanced one.
     */
    public Location(boolean currentLocation){
        this.source = new LocationSource.UserLocationSource(currentLocation);
    }

    /**
     * Fixed sources return their stored pair. User sources add their provider to updatables first
     * and return a copy of its cached fix, or null when none is cached.
     */
    public LatitudeLongitude resolveCoordinates(IUpdatables updatables){
        return this.source.locate(updatables);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        // Resolving against CoordinateFormat.INSTANCE adds a user source's provider to it as a
        // side effect.
        final LatitudeLongitude coordinates = this.resolveCoordinates(CoordinateFormat.INSTANCE);

        HashMap<String, JavaScriptValue> map = new HashMap<>();
        // With no fix the JavaScript object is still created, just with an empty property map.
        if(coordinates != null){
            map.put("latitude", JavaScriptValueFactory.create(coordinates.getLatitude()));
            map.put("longitude", JavaScriptValueFactory.create(coordinates.getLongitude()));
        }

        return JavaScriptEnvironment.getInstance().createValue("Location", map);
    }

    /**
     * Exactly one of the two functions is applied. The first receives the Boolean high-accuracy
     * flag, the second the LatitudeLongitude, and its return value is passed back unchanged.
     */
    public Object select(Function onUserLocationSource, Function onFixedLocationSource) {
        return this.source.select(onUserLocationSource, onFixedLocationSource);
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof Location){
            final Location location = (Location) o;
            // Two user sources match on the flag alone and two fixed sources on exact coordinates.
            // A user source never equals a fixed one.
            return this.source.sameAs(location.source);
        }
        return false;
    }

    @Override
    public PrimitiveWrapper getPrimitiveWrapper(){
        LatitudeLongitude coordinates = this.resolveCoordinates(CoordinateFormat.INSTANCE);
        if(coordinates != null){
            // Example: latitude 51.5 and longitude -0.12 give "51.5,-0.12". A user-located value
            // is flattened to its current fix here, so reading the string back yields a fixed
            // Location.
            return new PrimitiveWrapper.String(coordinates.getLatitude() + "," + coordinates.getLongitude());
        }
        // Reached only for a user source with no cached fix.
        return new PrimitiveWrapper.Void();
    }

    @Override
    public final String toString() {
        return this.source.toString();
    }

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
        @Override
        public Location createFromParcel(Parcel source) {
            // A tag of 1 means a user source followed by its flag byte. Any other tag is read as
            // two doubles.
            final byte locationType = source.readByte();
            if(locationType == 1){
                return new Location(source.readByte() == 1);
            }else{
                // Java evaluates arguments left to right, so the first double read becomes
                // latitude, matching the write order.
                return new Location(source.readDouble(), source.readDouble());
            }
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }

        @Override
        public Location with(JavaScriptValue source) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            try{
                // ClassCastException or NullPointerException from these lookups is reported as
                // InvalidPrimitive. JavaScript input always produces a fixed Location.
                final double latitude = JavaScriptUtils.getNumber(source, "latitude").doubleValue();
                final double longitude = JavaScriptUtils.getNumber(source, "longitude").doubleValue();

                return new Location(latitude, longitude);
            }catch(ClassCastException | NullPointerException e){
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
        }

        @Override
        @SneakyThrows
        public Location withPrimitive(PrimitiveWrapper primitive) {
            // Only string wrappers are accepted; any other wrapper raises IncorrectPrimitiveType.
            if(primitive instanceof PrimitiveWrapper.String){
                String[] chunks = ((PrimitiveWrapper.String) primitive).getValue().split(",");
                // Exactly one comma is required, so "1,2,3" or "12.5" throw CorruptPrimitive.
                if(chunks.length == 2) {
                    return new Location(Double.parseDouble(chunks[0]), Double.parseDouble(chunks[1]));
                }
                throw new CorruptPrimitive();
            }
            throw new IncorrectPrimitiveType();
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This layout must mirror createFromParcel. A user source writes tag 1 plus a 0/1 flag
        // byte; a fixed source writes tag 0, then latitude, then longitude.
        select((isLocated)->{
            dest.writeByte((byte) 1);
            dest.writeByte((byte) (((boolean) isLocated) ? 1 : 0));
            return null;
        }, (coords) -> {
            dest.writeByte((byte) 0);

            dest.writeDouble(((LatitudeLongitude) coords).getLatitude());
            dest.writeDouble(((LatitudeLongitude) coords).getLongitude());

            return null;
        });
    }

    private interface LocationSource {
        LatitudeLongitude locate(IUpdatables updatables);

        Object select(Function onUserLocationSource, Function onFixedLocationSource);

        boolean sameAs(LocationSource location);

        class FixedLocationSource implements LocationSource {
            private final LatitudeLongitude coordinates;
            public FixedLocationSource(final LatitudeLongitude coordinates){
                this.coordinates = coordinates;
            }

            @Override
            public LatitudeLongitude locate(IUpdatables updatables) {
                return coordinates;
            }

            @Override
            public Object select(Function onUserLocationSource, Function onFixedLocationSource) {
                return onFixedLocationSource.apply(coordinates);
            }

            @Override
            public boolean sameAs(LocationSource location) {
                if(location instanceof FixedLocationSource){
                    final FixedLocationSource source = (FixedLocationSource) location;
                    // This is a plain == comparison, so NaN never matches while 0.0 matches -0.0.
                    return (source.coordinates.getLatitude() == this.coordinates.getLatitude() && source.coordinates.getLongitude() == this.coordinates.getLongitude());
                }
                return false;
            }

            @Override
            public String toString() {
                return "Literal: " + this.coordinates.getLatitude() + ", " + this.coordinates.getLongitude();
            }
        }

        class UserLocationSource implements LocationSource {
            private final UserLocation.Singleton provider;
            private final boolean highAccuracy;
            public UserLocationSource(boolean highAccuracy){
                this.highAccuracy = highAccuracy;
                // The provider is fixed at construction from the flag, using the companion
                // accessors of the high-accuracy or balanced UserLocation type.
                this.provider = highAccuracy ? UserLocation.HighAccuracy.Companion.getInstanceHighAccuracy() : UserLocation.Balanced.Companion.getInstanceBalanced();
            }

            @Override
            public LatitudeLongitude locate(IUpdatables updatables) {
                // The provider is added on every call, before the cache is read and whether or not
                // a fix exists.
                updatables.add(provider);
                final LatitudeLongitude coordinates = provider.getCachedLocation();
                // A new LatitudeLongitude is built from the cached values instead of returning the
                // cached object.
                if(coordinates != null){ return new LatitudeLongitude(coordinates.getLatitude(), coordinates.getLongitude()); }
                return null;
            }

            @Override
            public Object select(Function onUserLocationSource, Function onFixedLocationSource) {
                return onUserLocationSource.apply(this.highAccuracy);
            }

            @Override
            public boolean sameAs(LocationSource location) {
                return ((location instanceof UserLocationSource)) && (((UserLocationSource) location).highAccuracy == this.highAccuracy);
            }

            @Override
            public String toString() {
                return "UserLocation: " + (highAccuracy ? "HighAccuracy" : "Balanced");
            }
        }
    }
}

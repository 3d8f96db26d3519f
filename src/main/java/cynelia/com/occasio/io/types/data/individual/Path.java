/*
 * Wraps a Distance and forwards each arithmetic operation to it, returning a new Path around the
 * result. Unlike the other types here, its CREATOR is a plain Parcelable.Creator that can restore
 * only from a Parcel. The Distance's own encoding is left to ParcelHelper.
 */
package cynelia.com.occasio.io.types.data.individual;

import ParcelTools.ParcelHelper;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public class Path extends BaseNumber<Path, Distance> {
    public Path(Distance value){
        super(value);
    }


    @Override
    public JavaScriptValue createJavaScriptValue() {
        // The JavaScript side sees a plain number built from the Distance's doubleValue.
        return JavaScriptValueFactory.create(value.doubleValue());
    }

    @Override
    public Path multiplyBy(Number factor) {
        return new Path(value.multiplyBy(factor));
    }

    public Distance getDistance(){
        return value;
    }

    @Override
    public Path power(Number exponent) {
        return new Path(value.power(exponent));
    }

    @Override
    public Path divideBy(Number factor) {
        return new Path(value.divideBy(factor));
    }

    @Override
    public Path modulo(Number divisor) {
        return new Path(value.modulo(divisor));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with CREATOR, which reads the value back through ParcelHelper as a
        // Distance.
        ParcelHelper.writeParcelable(dest, flags, value);
    }

    public static Parcelable.Creator<Path> CREATOR = new Parcelable.Creator<Path>() {
        @Override
        public Path createFromParcel(Parcel source) {
            return new Path((Distance) ParcelHelper.readParcelable(source, Distance.class));
        }

        @Override
        public Path[] newArray(int size) {
            return new Path[size];
        }
    };
}

/*
 * Wraps a numeric time interval and does arithmetic by turning both operands into doubles and
 * wrapping the result in a new TimeInterval. It is parcelled as a single double and built either
 * from a JavaScript number or from a numeric primitive.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.utils.DimensionUtils;

public class TimeInterval extends BaseNumber<TimeInterval, java.lang.Number> {

    public TimeInterval(java.lang.Number v) {
        super(v);
    }

    /**
     * Results are computed in double, so whatever Number type went in, the new interval holds a
     * Double.
     */
    @Override
    public TimeInterval multiplyBy(Number other) {
        return new TimeInterval(doubleValue() * other.doubleValue());
    }

    @Override
    public TimeInterval power(Number other) {
        return new TimeInterval(DimensionUtils.power(doubleValue(), other.doubleValue()));
    }

    @Override
    public TimeInterval divideBy(Number other) {
        // Division follows double rules, so dividing by zero yields Infinity or NaN instead of
        // throwing.
        return new TimeInterval(doubleValue() / other.doubleValue());
    }

    /**
     * Java's % keeps the sign of the dividend, e.g. -7 % 3 gives -1.
     */
    @Override
    public TimeInterval modulo(Number other) {
        return new TimeInterval(doubleValue() % other.doubleValue());
    }

    /* Parcelable implementation */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the double value is written, so an interval read back from a parcel holds a Double
        // whatever type it started with.
        dest.writeDouble(doubleValue());
    }

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
        @Override
        public TimeInterval createFromParcel(Parcel in) {
            return new TimeInterval(in.readDouble());
        }

        @Override
        public TimeInterval[] newArray(int size) {
            return new TimeInterval[size];
        }

        @Override
        public TimeInterval with(JavaScriptValue object) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            try {
                // A ClassCastException from asNumber is reported as InvalidPrimitive.
                return new TimeInterval(object.asNumber());
            } catch (ClassCastException e) {
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
        }
        @Override
        public TimeInterval withPrimitive(PrimitiveWrapper wrapper) throws IncorrectPrimitiveType {
            if (wrapper instanceof PrimitiveWrapper.Number) {
                return new TimeInterval(((PrimitiveWrapper.Number)wrapper).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };
}

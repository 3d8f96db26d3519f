/*
 * Wraps a distance as a double on BaseNumber and rebuilds it from parcels, JavaScript numbers or
 * numeric primitives. Each arithmetic operation converts both operands to double and returns a new
 * Distance, leaving this one unchanged.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.utils.DimensionUtils;

import lombok.SneakyThrows;

public class Distance extends BaseNumber<Distance, Double> {

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
        @Override
        public Distance createFromParcel(Parcel source) {
            return new Distance(source.readDouble());
        }

        @Override
        public Distance[] newArray(int size) {
            return new Distance[size];
        }

        @Override
        public Distance with(JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            try {
                // A value that fails as a number with ClassCastException or NullPointerException
                // is reported as InvalidPrimitive.
                return new Distance(value.asNumber().doubleValue());
            } catch (ClassCastException | NullPointerException e) {
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
        }

        @SneakyThrows
        @Override
        public Distance withPrimitive(PrimitiveWrapper primitive) {
            // Only numeric primitive wrappers are accepted; any other wrapper raises
            // IncorrectPrimitiveType.
            if (!(primitive instanceof PrimitiveWrapper.Number))
                throw new IncorrectPrimitiveType();

            return new Distance(((PrimitiveWrapper.Number) primitive).getValue().doubleValue());
        }

    };

    public Distance(Double value) {
        super(value);
    }

    @Override
    public Distance multiplyBy(Number that) {
        return new Distance(this.doubleValue() * that.doubleValue());
    }

    @Override
    public Distance power(Number that) {
        return new Distance(DimensionUtils.power(this.doubleValue(), that.doubleValue()));
    }

    @Override
    public Distance divideBy(Number that) {
        // Plain double division, so a zero divisor gives an infinite or NaN result rather than an
        // exception; 3.0 / 0 gives Infinity.
        return new Distance(this.doubleValue() / that.doubleValue());
    }

    @Override
    public Distance modulo(Number that) {
        // Java's floating remainder keeps the sign of the dividend, so -7.5 % 2 gives -1.5, and a
        // zero divisor gives NaN.
        return new Distance(this.doubleValue() % that.doubleValue());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one double, matching the single readDouble in CREATOR.
        dest.writeDouble(doubleValue());
    }

}

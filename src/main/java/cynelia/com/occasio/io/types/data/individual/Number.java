/*
 * Wraps a numeric value on top of BaseNumber, doing all arithmetic in double precision and
 * returning new instances. CREATOR rebuilds it from a Parcel double, a JavaScript number or a
 * PrimitiveWrapper.Number. Because only a double is parcelled, an integral value comes back as a
 * double after a Parcel round trip.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.utils.DimensionUtils;

import lombok.SneakyThrows;

public class Number extends BaseNumber<Number, java.lang.Number> {
    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
        @Override
        public Number createFromParcel(Parcel source) {
            return new Number(source.readDouble());
        }

        @Override
        public Number[] newArray(int size) {
            return new Number[size];
        }

        @Override
        public Number with(JavaScriptValue source) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            try{
                // A ClassCastException from the conversion is reported as InvalidPrimitive.
                return new Number(source.asNumber());
            }catch(ClassCastException e){
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
        }

        @Override
        @SneakyThrows
        public Number withPrimitive(PrimitiveWrapper primitive) {
            if(primitive instanceof PrimitiveWrapper.Number){
                return new Number(((PrimitiveWrapper.Number) primitive).getValue());
            }
            throw new IncorrectPrimitiveType();
        }
    };

    public Number(java.lang.Number value) {
        super(value);
    }


    @Override
    public Number multiplyBy(Number factor) {
        // Number parameters here are this class, whose doubleValue comes from BaseNumber; each
        // result is a boxed double.
        return new Number(doubleValue() * factor.doubleValue());
    }

    @Override
    public Number power(Number exponent) {
        return new Number(DimensionUtils.power(doubleValue(), exponent.doubleValue()));
    }

    @Override
    public Number divideBy(Number factor) {
        // Dividing by zero gives Infinity or NaN rather than throwing.
        return new Number(doubleValue() / factor.doubleValue());
    }

    @Override
    public Number modulo(Number divisor) {
        // Double % keeps the dividend's sign, and % by zero gives NaN.
        return new Number(doubleValue() % divisor.doubleValue());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the double is written, which is all createFromParcel reads.
        dest.writeDouble(this.doubleValue());
    }
}

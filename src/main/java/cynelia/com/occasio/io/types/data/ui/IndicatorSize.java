/*
 * Converts an indicator size between its wire string, a JavaScript value, a string primitive
 * wrapper and a parceled ordinal. Writes always use the constant's wire name or ordinal, and reads
 * go through fromWireName for strings or values() for parcels. Unrecognized strings become Small,
 * so bad input is absorbed rather than reported.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import lombok.SneakyThrows;
import ObjectDescribers.ContentsDescriber;

public enum IndicatorSize implements Type.Enum<IndicatorSize> {
    Small("small"),
    Large("large"),
    ;

    /**
     * Only "large" selects Large. "small" and every other non-null string return Small, and a null
     * value makes the switch throw NullPointerException.
     */
    private static IndicatorSize fromWireName(String value) {
        switch (value) {
            case "large":
                return Large;
            case "small":
                // fall through
            default:
                return Small;
        }
    }

    private final String wireName;

    private IndicatorSize(String wireName) {
        this.wireName = wireName;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(this.wireName);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.wireName);
    }

    @Override
    public boolean isGreaterThan(IndicatorSize other) {
        // Ordering follows declaration order, so Large compares greater than Small.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(IndicatorSize other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(IndicatorSize other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(IndicatorSize other) {
        return compareTo(other) <= 0;
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores the ordinal, which is 0 for Small and 1 for Large. Adding a constant before Large
        // would change how stored 1s decode.
        dest.writeInt(this.ordinal());
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        @Override
        public IndicatorSize createFromParcel(Parcel source) {
            // An ordinal outside 0..1 throws ArrayIndexOutOfBoundsException instead of defaulting
            // the way string input does.
            return IndicatorSize.values()[source.readInt()];
        }

        @Override
        public IndicatorSize[] newArray(int size) {
            return new IndicatorSize[size];
        }

        @Override
        public IndicatorSize with(JavaScriptValue javaScriptValue) {
            return fromWireName(javaScriptValue.asString());
        }

        @Override
        @SneakyThrows
        public IndicatorSize withPrimitive(PrimitiveWrapper primitive) {
            // Non-string wrappers raise IncorrectPrimitiveType, which escapes through
            // @SneakyThrows without being declared.
            if (primitive instanceof PrimitiveWrapper.String) {
                return fromWireName(((PrimitiveWrapper.String) primitive).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };
}

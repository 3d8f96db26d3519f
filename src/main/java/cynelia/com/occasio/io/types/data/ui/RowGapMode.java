/*
 * Converts a row gap mode between its wire string, a JavaScript value, a string primitive wrapper
 * and a parceled ordinal. String input goes through fromWireName, where only "fixed" gives Fixed
 * and everything else gives Ratio. Parcels store the ordinal, so keeping Fixed before Ratio keeps
 * stored values readable.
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

public enum RowGapMode implements Type.Enum<RowGapMode> {
    Fixed("fixed"),
    Ratio("ratio"),
    ;

    /**
     * "ratio" and every other non-null string, including typos of "fixed", return Ratio. A null
     * value makes the switch throw NullPointerException.
     */
    private static RowGapMode fromWireName(String value) {
        switch (value) {
            case "fixed":
                return Fixed;
            case "ratio":
                // fall through
            default:
                return Ratio;
        }
    }

    private final String wireName;

    private RowGapMode(String wireName) {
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
    public boolean isGreaterThan(RowGapMode other) {
        // Ordering is by declaration, so Ratio compares greater than Fixed.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(RowGapMode other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(RowGapMode other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(RowGapMode other) {
        return compareTo(other) <= 0;
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 0 for Fixed and 1 for Ratio.
        dest.writeInt(this.ordinal());
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        @Override
        public RowGapMode createFromParcel(Parcel source) {
            // Ordinals other than 0 or 1 throw ArrayIndexOutOfBoundsException rather than
            // defaulting to Ratio.
            return RowGapMode.values()[source.readInt()];
        }

        @Override
        public RowGapMode[] newArray(int size) {
            return new RowGapMode[size];
        }

        @Override
        public RowGapMode with(JavaScriptValue javaScriptValue) {
            return fromWireName(javaScriptValue.asString());
        }

        @Override
        @SneakyThrows
        public RowGapMode withPrimitive(PrimitiveWrapper primitive) {
            // Non-string wrappers raise IncorrectPrimitiveType, which @SneakyThrows lets escape
            // undeclared.
            if (primitive instanceof PrimitiveWrapper.String) {
                return fromWireName(((PrimitiveWrapper.String) primitive).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };
}

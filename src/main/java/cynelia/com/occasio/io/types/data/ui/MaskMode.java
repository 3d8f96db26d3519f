/*
 * Converts a mask mode between its wire string, a JavaScript value, a string primitive wrapper and
 * a parceled ordinal. Strings from either source pass through fromWireName, where anything
 * unrecognized becomes None. Parcels store the ordinal, so the declaration order of the four
 * constants is part of the parcel format.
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

public enum MaskMode implements Type.Enum<MaskMode> {
    None("none"),
    CornerRadius("corner_radius"),
    Ellipse("ellipse"),
    Stadium("stadium"),
    ;

    /**
     * Three names map to their own constants. "none" and every other non-null string fall back to
     * None, so a misspelling such as "elipse" silently disables masking. A null value makes the
     * switch throw NullPointerException.
     */
    private static MaskMode fromWireName(String value) {
        switch (value) {
            case "corner_radius":
                return CornerRadius;
            case "ellipse":
                return Ellipse;
            case "stadium":
                return Stadium;
            case "none":
                // fall through
            default:
                return None;
        }
    }

    private final String wireName;

    private MaskMode(String wireName) {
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
    public boolean isGreaterThan(MaskMode other) {
        // Comparisons use declaration order: None < CornerRadius < Ellipse < Stadium.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(MaskMode other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(MaskMode other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(MaskMode other) {
        return compareTo(other) <= 0;
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, for example 2 for Ellipse. Reordering constants would remap existing
        // parceled values.
        dest.writeInt(this.ordinal());
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        @Override
        public MaskMode createFromParcel(Parcel source) {
            // Valid ordinals are 0..3, and anything else throws ArrayIndexOutOfBoundsException.
            return MaskMode.values()[source.readInt()];
        }

        @Override
        public MaskMode[] newArray(int size) {
            return new MaskMode[size];
        }

        @Override
        public MaskMode with(JavaScriptValue javaScriptValue) {
            return fromWireName(javaScriptValue.asString());
        }

        @Override
        @SneakyThrows
        public MaskMode withPrimitive(PrimitiveWrapper primitive) {
            // Any wrapper that is not a string wrapper raises IncorrectPrimitiveType, which
            // @SneakyThrows allows without a throws clause.
            if (primitive instanceof PrimitiveWrapper.String) {
                return fromWireName(((PrimitiveWrapper.String) primitive).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };
}

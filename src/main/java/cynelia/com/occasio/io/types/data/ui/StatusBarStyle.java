/*
 * Maps the two status bar styles to the strings "white" and "black". Each style also stores a
 * colour int. The enum converts styles between parcel, JavaScript value and primitive wrapper
 * forms. A parcel carries only the ordinal, while the JavaScript and wrapper forms carry the
 * string. Incoming strings go through fromString and lookup, which default to White. The
 * comparison methods rank styles by declaration order.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.graphics.Color;
import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import ObjectDescribers.ContentsDescriber;

public enum StatusBarStyle implements Type.Enum<StatusBarStyle> {
    White("white", Color.WHITE),
    /**
     * Black is given as the ARGB literal with full alpha, while White uses the platform constant
     * Color.WHITE.
     */
    Black("black",0xff000000);

    /**
     * Decodes styles from parcels, JavaScript values and wrappers. Parcel reading must match the
     * single int written by writeToParcel.
     */
    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        @Override
        public StatusBarStyle createFromParcel(final Parcel source) {
            // An ordinal other than 0 or 1 throws ArrayIndexOutOfBoundsException. Reordering White
            // and Black would swap the meaning of stored parcels.
            return StatusBarStyle.values()[source.readInt()];
        }

        @Override
        public StatusBarStyle[] newArray(int size) {
            return new StatusBarStyle[size];
        }

        @Override
        public StatusBarStyle with(final JavaScriptValue value) {
            return fromString(value.asString());
        }

        @Override
        public StatusBarStyle withPrimitive(final PrimitiveWrapper primitive) {
            try {
                if (primitive instanceof PrimitiveWrapper.String) {
                    final PrimitiveWrapper.String string = (PrimitiveWrapper.String) primitive;
                    return fromString(string.getValue());
                } else {
                    // Only a string wrapper can carry a style. Other wrappers raise this
                    // exception, which the catch rethrows as it is.
                    throw new IncorrectPrimitiveType();
                }
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable unchanged without declaring it.
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    };

    private final String value;
    /**
     * The colour int is not written to a parcel; after decoding it comes back from the constant
     * itself.
     */
    private final int colour;

    StatusBarStyle(final String value, final  int colour) {
        this.value = value;
        this.colour = colour;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(value);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(value);
    }

    static StatusBarStyle fromString(final String value) {
        return lookup(value);
    }

    private static StatusBarStyle lookup(final String value) {
        final StatusBarStyle style;
        // Only the exact lowercase names match, and a null string throws NullPointerException.
        switch (value) {
            case "white": style = White;
                break;
            case "black": style = Black;
                break;
            // Anything else defaults to White, so "BLACK" or "grey" both give White.
            default: style = White;
        }
        return style;
    }

    @Override
    public boolean isGreaterThan(StatusBarStyle style) {
        // With White < Black in declaration order, Black.isGreaterThan(White) is true.
        return compareTo(style) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(StatusBarStyle style) {
        return compareTo(style) >= 0;
    }

    @Override
    public boolean isLessThan(StatusBarStyle style) {
        return compareTo(style) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(StatusBarStyle style) {
        return compareTo(style) <= 0;
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}

/*
 * Maps the three row size modes to lowercase strings and carries them across three forms. In a
 * Parcel a constant travels as its ordinal. In JavaScript values and string primitive wrappers it
 * travels as its string. Both string sources go through fromString and lookup, which fall back to
 * Ratio for unrecognised text. The comparison methods use enum compareTo, so they follow
 * declaration order.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import ObjectDescribers.ContentsDescriber;

public enum RowSizeMode implements Type.Enum<RowSizeMode> {
    Fixed("fixed"),
    Ratio("ratio"),
    Page("page");

    /**
     * Rebuilds constants from a Parcel, a JavaScriptValue or a PrimitiveWrapper. Parcel reading
     * must mirror writeToParcel at the end of the enum.
     */
    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        @Override
        public RowSizeMode createFromParcel(Parcel source) {
            // The stored int is used as an index into values(). An ordinal outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException, and reordering the constants changes what a stored
            // ordinal means.
            return RowSizeMode.values()[source.readInt()];
        }

        @Override
        public RowSizeMode[] newArray(int size) {
            return new RowSizeMode[size];
        }

        @Override
        public RowSizeMode with(final JavaScriptValue value) {
            return fromString(value.asString());
        }

        @Override
        public RowSizeMode withPrimitive(final PrimitiveWrapper primitive) {
            try {
                if (primitive instanceof PrimitiveWrapper.String) {
                    PrimitiveWrapper.String string = (PrimitiveWrapper.String) primitive;
                    return fromString(string.getValue());
                } else {
                    // Any wrapper other than a string wrapper is rejected here. The catch below
                    // rethrows this exception as it is, along with anything fromString throws.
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

    RowSizeMode(final String value) {
        this.value = value;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(value);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(value);
    }

    static RowSizeMode fromString(final String value) {
        return lookup(value);
    }

    private static RowSizeMode lookup(final String value) {
        RowSizeMode rowSizeMode;
        // Matching is exact and case sensitive. A null value throws NullPointerException at the
        // switch.
        switch (value) {
            case "fixed": rowSizeMode = Fixed;
                break;
            case "ratio": rowSizeMode = Ratio;
                break;
            case "page": rowSizeMode = Page;
                break;
            // Unknown text falls back to Ratio, so both "Fixed" and "grid" yield Ratio.
            default: rowSizeMode = Ratio;
        }
        return rowSizeMode;
    }

    @Override
    public boolean isGreaterThan(RowSizeMode mode) {
        // Declaration order gives Fixed < Ratio < Page, so Page.isGreaterThan(Ratio) is true and
        // Fixed.isGreaterThan(Ratio) is false.
        return compareTo(mode) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(RowSizeMode mode) {
        return compareTo(mode) >= 0;
    }

    @Override
    public boolean isLessThan(RowSizeMode mode) {
        return compareTo(mode) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(RowSizeMode mode) {
        return compareTo(mode) <= 0;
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

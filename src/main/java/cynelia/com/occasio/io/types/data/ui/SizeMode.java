/*
 * Maps the three size modes to strings and converts them between parcel, JavaScript value and
 * primitive wrapper forms. A parcel holds the ordinal. The other two forms hold the lowercase
 * string. Reading from strings goes through fromString and lookup. Unlike its sibling enums, this
 * lookup accepts both a capitalised and a lowercase spelling of each name and falls back to
 * Derived. The comparisons follow declaration order via compareTo.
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

public enum SizeMode implements Type.Enum<SizeMode> {
    Ratio("ratio"),
    Fixed("fixed"),
    Derived("derived");

    /**
     * Builds constants from the three supported sources. Parcel decoding depends on the ordinal
     * written by writeToParcel.
     */
    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        @Override
        public SizeMode createFromParcel(Parcel source) {
            // An int outside 0 to 2 throws ArrayIndexOutOfBoundsException. Changing constant order
            // would change what existing parcels decode to.
            return SizeMode.values()[source.readInt()];
        }

        @Override
        public SizeMode[] newArray(int size) {
            return new SizeMode[size];
        }

        @Override
        public SizeMode with(final JavaScriptValue value) {
            return fromString(value.asString());
        }

        @Override
        public SizeMode withPrimitive(PrimitiveWrapper primitive) {
            try {
                if (primitive instanceof PrimitiveWrapper.String) {
                    PrimitiveWrapper.String string = (PrimitiveWrapper.String) primitive;
                    return fromString(string.getValue());
                } else {
                    // Only string wrappers are accepted. This exception passes through the catch
                    // and is rethrown unchanged.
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

    SizeMode(final String value) {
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

    static SizeMode fromString(final String value) {
        return lookup(value);
    }

    private static SizeMode lookup(final String value) {
        final SizeMode mode;
        // Each name is matched in exactly two spellings, for example "Ratio" and "ratio". Mixed
        // forms like "RATIO" are not matched, and null throws NullPointerException here.
        switch (value) {
            case "Ratio": mode = Ratio;
                break;
            case "ratio": mode = Ratio;
                break;
            case "Fixed": mode = Fixed;
                break;
            case "fixed": mode = Fixed;
                break;
            case "Derived": mode = Derived;
                break;
            case "derived": mode = Derived;
                break;
            // Any other text yields Derived, so "RATIO" or an empty string both give Derived.
            default: mode = Derived;
        }
        return mode;
    }

    @Override
    public boolean isGreaterThan(SizeMode mode) {
        // Declaration order is Ratio < Fixed < Derived. So Derived.isGreaterThan(Fixed) is true,
        // and Ratio.isLessThan(Fixed) is true.
        return compareTo(mode) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(SizeMode mode) {
        return compareTo(mode) >= 0;
    }

    @Override
    public boolean isLessThan(SizeMode mode) {
        return compareTo(mode) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(SizeMode mode) {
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

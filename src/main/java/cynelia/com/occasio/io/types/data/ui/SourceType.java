/*
 * Maps the two source kinds to the strings "url" and "website" and converts them between parcel,
 * JavaScript value and primitive wrapper forms. A parcel stores the ordinal, while the other two
 * forms store the string. Incoming strings pass through fromString and lookup, which default to
 * Url when nothing matches. The comparison methods rank constants by declaration order.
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

public enum SourceType implements Type.Enum<SourceType> {
    Url("url"),
    Website("website");

    /**
     * Reconstructs constants from parcels, JavaScript values and wrappers. The parcel path must
     * stay in step with writeToParcel.
     */
    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        @Override
        public SourceType createFromParcel(Parcel source) {
            // Only 0 and 1 are valid ordinals here. Any other int throws
            // ArrayIndexOutOfBoundsException.
            return SourceType.values()[source.readInt()];
        }

        @Override
        public SourceType[] newArray(int size) {
            return new SourceType[size];
        }

        @Override
        public SourceType with(final JavaScriptValue value) {
            return fromString(value.asString());
        }

        @Override
        public SourceType withPrimitive(PrimitiveWrapper primitive) {
            try {
                if (primitive instanceof PrimitiveWrapper.String) {
                    PrimitiveWrapper.String string = (PrimitiveWrapper.String) primitive;
                    return fromString(string.getValue());
                } else {
                    // Wrappers that are not strings are rejected. The catch below rethrows the
                    // exception unchanged.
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

    SourceType(final String value) {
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

    static SourceType fromString(final String value) {
        return lookup(value);
    }

    private static SourceType lookup(final String value) {
        final SourceType type;
        // Matching is exact and case sensitive. Null input throws NullPointerException at the
        // switch.
        switch (value) {
            case "url": type = Url;
                break;
            case "website": type = Website;
                break;
            // Unrecognised text, such as "Website" or "file", yields Url.
            default: type = Url;
        }
        return type;
    }

    @Override
    public boolean isGreaterThan(SourceType type) {
        // Url precedes Website in declaration order, so Website.isGreaterThan(Url) is true and
        // Url.isGreaterThan(Website) is false.
        return compareTo(type) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(SourceType type) {
        return compareTo(type) >= 0;
    }

    @Override
    public boolean isLessThan(SourceType type) {
        return compareTo(type) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(SourceType type) {
        return compareTo(type) <= 0;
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

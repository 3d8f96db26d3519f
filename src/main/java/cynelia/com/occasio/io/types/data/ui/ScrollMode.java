/*
 * Maps the three scroll modes to lowercase strings and converts them between forms. In a Parcel a
 * constant travels as its ordinal. In JavaScript values and string primitive wrappers it travels
 * as its string. String input from either source goes through fromString and lookup, which fall
 * back to Never for anything unrecognised. The four comparison methods rank constants by
 * declaration order through compareTo.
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

public enum ScrollMode implements Type.Enum<ScrollMode> {
    Never("never"),
    Automatic("automatic"),
    Always("always");

    /**
     * Creates constants from parcels, JavaScript values and primitive wrappers. The parcel path
     * reads exactly the single int that writeToParcel writes.
     */
    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        @Override
        public ScrollMode createFromParcel(final Parcel source) {
            // The read int indexes values() directly. A value outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException, and inserting or moving a constant shifts what
            // stored ordinals decode to.
            return ScrollMode.values()[source.readInt()];
        }

        @Override
        public ScrollMode[] newArray(int size) {
            return new ScrollMode[size];
        }

        @Override
        public ScrollMode with(final JavaScriptValue value) {
            return fromString(value.asString());
        }

        @Override
        public ScrollMode withPrimitive(final PrimitiveWrapper primitive) {
            try {
                if (primitive instanceof PrimitiveWrapper.String) {
                    final PrimitiveWrapper.String string = (PrimitiveWrapper.String) primitive;
                    return fromString(string.getValue());
                } else {
                    // Non-string wrappers are refused. The exception is caught just below and
                    // rethrown unchanged through sneakyThrow.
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

    ScrollMode(final String value) {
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

    static ScrollMode fromString(String value) {
        return lookup(value);
    }

    private static ScrollMode lookup(final String value) {
        final ScrollMode scrollMode;
        // Comparison is exact, so "Always" with a capital letter is not matched. A null string
        // throws NullPointerException at the switch.
        switch (value) {
            case "never": scrollMode = ScrollMode.Never;
                break;
            case "automatic": scrollMode = ScrollMode.Automatic;
                break;
            case "always": scrollMode = ScrollMode.Always;
                break;
            // Unmatched text defaults to Never. For example "sometimes" yields Never, the most
            // restrictive mode.
            default: scrollMode = ScrollMode.Never;
        }
        return scrollMode;
    }

    @Override
    public boolean isGreaterThan(ScrollMode mode) {
        // With Never < Automatic < Always, Always.isGreaterThan(Automatic) is true and
        // Never.isGreaterThan(Never) is false.
        return compareTo(mode) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(ScrollMode mode) {
        return compareTo(mode) >= 0;
    }

    @Override
    public boolean isLessThan(ScrollMode mode) {
        return compareTo(mode) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(ScrollMode mode) {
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

/*
 * Converts a page indicator style between its wire string, a JavaScript value, a string primitive
 * wrapper and a parceled ordinal. Incoming strings go through fromWireName, which maps anything
 * unrecognized to None, so a bad value hides the indicator rather than raising an error. Parcels
 * carry the ordinal, which ties stored data to the declaration order of the three constants.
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

public enum PageIndicatorStyle implements Type.Enum<PageIndicatorStyle> {
    None("none"),
    TrailingInside("trailing_inside"),
    TrailingOutside("trailing_outside"),
    ;

    /**
     * "trailing_inside" and "trailing_outside" select their constants. "none" and every other
     * non-null string return None, and a null value makes the switch throw NullPointerException.
     */
    private static PageIndicatorStyle fromWireName(String value) {
        switch (value) {
            case "trailing_inside":
                return TrailingInside;
            case "trailing_outside":
                return TrailingOutside;
            case "none":
                // fall through
            default:
                return None;
        }
    }

    private final String wireName;

    private PageIndicatorStyle(String wireName) {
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
    public boolean isGreaterThan(PageIndicatorStyle other) {
        // Comparisons follow declaration order: None < TrailingInside < TrailingOutside.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(PageIndicatorStyle other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(PageIndicatorStyle other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(PageIndicatorStyle other) {
        return compareTo(other) <= 0;
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, for example 2 for TrailingOutside.
        dest.writeInt(this.ordinal());
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        @Override
        public PageIndicatorStyle createFromParcel(Parcel source) {
            // Valid ordinals are 0..2, and any other int throws ArrayIndexOutOfBoundsException.
            return PageIndicatorStyle.values()[source.readInt()];
        }

        @Override
        public PageIndicatorStyle[] newArray(int size) {
            return new PageIndicatorStyle[size];
        }

        @Override
        public PageIndicatorStyle with(JavaScriptValue javaScriptValue) {
            return fromWireName(javaScriptValue.asString());
        }

        @Override
        @SneakyThrows
        public PageIndicatorStyle withPrimitive(PrimitiveWrapper primitive) {
            // Only string wrappers are accepted. Others raise IncorrectPrimitiveType through
            // @SneakyThrows.
            if (primitive instanceof PrimitiveWrapper.String) {
                return fromWireName(((PrimitiveWrapper.String) primitive).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };
}

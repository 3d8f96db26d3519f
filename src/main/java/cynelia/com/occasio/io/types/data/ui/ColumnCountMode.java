/*
 * Enumerates two modes, Fixed and Fill, each with a lowercase wire string used for JavaScript
 * values and primitive wrappers. Parcels carry the ordinal instead, and the ordering methods
 * compare declaration order, so Fixed < Fill. Strings coming in from either side are resolved by
 * parse, with Fill as the fallback.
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

import lombok.SneakyThrows;

public enum ColumnCountMode implements Type.Enum<ColumnCountMode>
{
    Fixed("fixed"),
    Fill("fill");

    static ColumnCountMode parse(String value)
    {
        return match(value);
    }

    private static ColumnCountMode match(String stringValue)
    {
        // The explicit "fill" case and the default both return Fill, so any string other than
        // "fixed", including "Fixed" with a capital letter, gives Fill; null throws
        // NullPointerException from the switch.
        switch (stringValue)
        {
            case "fixed":
                return Fixed;
            case "fill":
                return Fill;
            default:
                return Fill;
        }
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
        @Override
        public ColumnCountMode createFromParcel(Parcel in) {
            // Decodes the ordinal stored by writeToParcel. Keeping Fixed at 0 and Fill at 1 is
            // what lets parcels round-trip, and any other int throws
            // ArrayIndexOutOfBoundsException.
            return ColumnCountMode.values()[in.readInt()];
        }

        @Override
        public ColumnCountMode[] newArray(int size) {
            return new ColumnCountMode[size];
        }

        @Override
        @SneakyThrows
        public ColumnCountMode withPrimitive(PrimitiveWrapper aPrimitive) {
            // Only string primitives are allowed. Others raise IncorrectPrimitiveType, which
            // @SneakyThrows throws unchecked.
            if (!(aPrimitive instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            PrimitiveWrapper.String realPrimitive = (PrimitiveWrapper.String) aPrimitive;
            return parse(realPrimitive.getValue());
        }

        @Override
        public ColumnCountMode with(JavaScriptValue aValue) {
            // The JavaScript value is read as text, so it shares the fallback to Fill.
            String string = aValue.asString();
            return parse(string);
        }
    };

    private final String wireValue;

    ColumnCountMode(final String aWireValue)
    {
        this.wireValue = aWireValue;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(wireValue);
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describeContents(this);
    }

    @Override
    public boolean isGreaterThan(ColumnCountMode anOther) {
        // For example, Fill.isGreaterThan(Fixed) is true because 1 > 0.
        return compareTo(anOther) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(ColumnCountMode anOther) {
        return compareTo(anOther) >= 0;
    }

    @Override
    public boolean isLessThan(ColumnCountMode anOther) {
        return compareTo(anOther) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(ColumnCountMode anOther) {
        return compareTo(anOther) <= 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(wireValue);
    }
}

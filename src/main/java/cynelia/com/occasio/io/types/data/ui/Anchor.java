/*
 * Enumerates the anchor positions Leading, Trailing and Center, each tied to a lowercase wire
 * string for JavaScript values and primitive wrappers. Parcels store only the ordinal, and the
 * ordering methods compare declaration order, so Leading < Trailing < Center. Strings arriving
 * from primitives or JavaScript all pass through parse.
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

public enum Anchor implements Type.Enum<Anchor>
{
    Leading("leading"),
    Trailing("trailing"),
    Center("center");

    static Anchor parse(String stringValue)
    {
        return match(stringValue);
    }
    
    private static Anchor match(String stringValue)
    {
        // Unrecognised strings fall through default into the "center" case, so "middle" yields
        // Center; null throws NullPointerException from the switch.
        switch (stringValue) {
            case "leading":
                return Leading;
            case "trailing":
                return Trailing;
            default:
            case "center":
                return Center;
        }
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
        @Override
        public Anchor createFromParcel(Parcel in) {
            // Decodes the ordinal from writeToParcel. The constant order must stay as it is for
            // stored parcels to round-trip, and values outside 0..2 throw
            // ArrayIndexOutOfBoundsException.
            return Anchor.values()[in.readInt()];
        }

        @Override
        public Anchor[] newArray(int size) {
            return new Anchor[size];
        }

        @Override
        @SneakyThrows
        public Anchor withPrimitive(PrimitiveWrapper aPrimitive) {
            // Non-string primitives are rejected with IncorrectPrimitiveType, which @SneakyThrows
            // throws unchecked.
            if (!(aPrimitive instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            PrimitiveWrapper.String realPrimitive = (PrimitiveWrapper.String) aPrimitive;
            return parse(realPrimitive.getValue());
        }

        @Override
        public Anchor with(JavaScriptValue aValue) {
            String string = aValue.asString();
            return parse(string);
        }
    };

    private final String wireValue;

    Anchor(final String aWireValue)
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
    public boolean isGreaterThan(Anchor anOther) {
        return compareTo(anOther) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(Anchor anOther) {
        return compareTo(anOther) >= 0;
    }

    @Override
    public boolean isLessThan(Anchor anOther) {
        // For example, Leading.isLessThan(Center) is true because ordinal 0 is below 2.
        return compareTo(anOther) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(Anchor anOther) {
        return compareTo(anOther) <= 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // Returns the wire string, not the ordinal, so a value read back through withPrimitive
        // parses to the same constant.
        return new PrimitiveWrapper.String(wireValue);
    }
}

/*
 * Enumerates two directions, Vertical and Horizontal, each with a lowercase wire string used for
 * JavaScript values and primitive wrappers, while parcels carry the ordinal. Input strings from
 * primitives or JavaScript all go through parse. Comparisons follow declaration order, so Vertical
 * < Horizontal.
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

public enum ColumnDirection implements Type.Enum<ColumnDirection>
{
    Vertical("vertical"),
    Horizontal("horizontal");

    /**
     * The default value is vertical.
     */
    static ColumnDirection parse(String value)
    {
        return match(value);
    }

    private static ColumnDirection match(String stringValue)
    {
        // The default label shares the "vertical" branch, so a misspelling like "horizonal" yields
        // Vertical without any error; a null string throws NullPointerException from the switch.
        switch (stringValue)
        {
            default:
            case "vertical":
                return Vertical;
            case "horizontal":
                return Horizontal;
        }
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
        @Override
        public ColumnDirection createFromParcel(Parcel in) {
            // Reads the ordinal written by writeToParcel, so Vertical must stay at 0 and
            // Horizontal at 1; any other int throws ArrayIndexOutOfBoundsException.
            return ColumnDirection.values()[in.readInt()];
        }

        @Override
        public ColumnDirection[] newArray(int size) {
            return new ColumnDirection[size];
        }

        @Override
        @SneakyThrows
        public ColumnDirection withPrimitive(PrimitiveWrapper aPrimitive) {
            // Non-string wrappers raise IncorrectPrimitiveType, which @SneakyThrows passes out
            // unchecked.
            if (!(aPrimitive instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            PrimitiveWrapper.String realPrimitive = (PrimitiveWrapper.String) aPrimitive;
            return parse(realPrimitive.getValue());
        }

        @Override
        public ColumnDirection with(JavaScriptValue aValue) {
            // The JavaScript value is read as text, so it shares parse's fallback to Vertical.
            String string = aValue.asString();
            return parse(string);
        }
    };

    private final String wireValue;

    ColumnDirection(final String aWireValue)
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
    public boolean isGreaterThan(ColumnDirection anOther) {
        return compareTo(anOther) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(ColumnDirection anOther) {
        return compareTo(anOther) >= 0;
    }

    @Override
    public boolean isLessThan(ColumnDirection anOther) {
        // For example, Vertical.isLessThan(Horizontal) is true because ordinal 0 is below 1.
        return compareTo(anOther) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(ColumnDirection anOther) {
        return compareTo(anOther) <= 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // Returns the wire string, which parse maps back to the same constant, for example
        // "horizontal" to Horizontal.
        return new PrimitiveWrapper.String(wireValue);
    }
}

/*
 * Enumerates the accessory modes None, Disclosure and Checkmark. Each constant carries a lowercase
 * wire string, which is used for JavaScript values and primitive wrappers, while parcels carry
 * only the ordinal. Incoming strings go through parse, which maps anything it does not recognise
 * to None. The comparison methods follow declaration order, so None < Disclosure < Checkmark.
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

public enum AccessoryMode implements Type.Enum<AccessoryMode> {
    None("none"),
    Disclosure("disclosure"),
    Checkmark("checkmark");

    static AccessoryMode parse(String stringValue)
    {
        return match(stringValue);
    }

    private static AccessoryMode match(String stringValue)
    {
        // The default label shares the "none" branch, so an unknown string such as "chevron"
        // yields None; a null string makes the switch throw NullPointerException.
        switch (stringValue) {
            default:
            case "none":
                return None;
            case "disclosure":
                return Disclosure;
            case "checkmark":
                return Checkmark;
        }
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
        @Override
        public AccessoryMode createFromParcel(Parcel in) {
            // Reads back the ordinal written by writeToParcel. Reordering or inserting constants
            // changes which value an existing parcel decodes to, and a number outside 0..2 throws
            // ArrayIndexOutOfBoundsException.
            return AccessoryMode.values()[in.readInt()];
        }

        @Override
        public AccessoryMode[] newArray(int size) {
            return new AccessoryMode[size];
        }

        @Override
        @SneakyThrows
        public AccessoryMode withPrimitive(PrimitiveWrapper aPrimitive) {
            // Only string primitives are accepted. Any other wrapper throws
            // IncorrectPrimitiveType, which @SneakyThrows lets escape without a throws clause.
            if (!(aPrimitive instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            PrimitiveWrapper.String realPrimitive = (PrimitiveWrapper.String) aPrimitive;
            return parse(realPrimitive.getValue());
        }

        @Override
        public AccessoryMode with(JavaScriptValue aValue) {
            // The JavaScript value is converted to text first, so its string form goes through the
            // same fallback to None.
            String string = aValue.asString();
            return parse(string);
        }
    };

    private final String wireValue;

    AccessoryMode(final String aWireValue)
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
    public boolean isGreaterThan(AccessoryMode anOther) {
        // compareTo on an enum compares ordinals, so Checkmark.isGreaterThan(Disclosure) is true
        // because 2 > 1.
        return compareTo(anOther) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(AccessoryMode anOther) {
        return compareTo(anOther) >= 0;
    }

    @Override
    public boolean isLessThan(AccessoryMode anOther) {
        return compareTo(anOther) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(AccessoryMode anOther) {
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

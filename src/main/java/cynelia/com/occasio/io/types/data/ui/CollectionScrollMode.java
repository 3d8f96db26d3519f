/*
 * Enumerates four modes, Continuous, SinglePage, MultiPage and Disabled, each bound to a wire
 * string, with underscores in the two-word ones such as "single_page". Wire strings carry the
 * value to JavaScript and primitive wrappers, parcels carry the ordinal, and every incoming string
 * is resolved by parse. Comparisons follow declaration order, Continuous < SinglePage < MultiPage
 * < Disabled.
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

public enum CollectionScrollMode implements Type.Enum<CollectionScrollMode>
{
    Continuous("continuous"),
    SinglePage("single_page"),
    MultiPage("multi_page"),
    Disabled("disabled");

    static CollectionScrollMode parse(String stringValue)
    {
        return match(stringValue);
    }

    private static CollectionScrollMode match(String stringValue)
    {
        // The cases are listed in reverse declaration order, which does not affect matching. The
        // default shares the "continuous" branch, so a differently spelled string like
        // "single-page" or "SinglePage" yields Continuous; null throws NullPointerException.
        switch (stringValue) {
            case "disabled":
                return Disabled;
            case "multi_page":
                return MultiPage;
            case "single_page":
                return SinglePage;
            default:
            case "continuous":
                return Continuous;
        }
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
        @Override
        public CollectionScrollMode createFromParcel(Parcel in) {
            // Reads the ordinal written by writeToParcel. The constant order must stay fixed for
            // parcels to round-trip, and an int outside 0..3 throws
            // ArrayIndexOutOfBoundsException.
            return CollectionScrollMode.values()[in.readInt()];
        }

        @Override
        public CollectionScrollMode[] newArray(int size) {
            return new CollectionScrollMode[size];
        }

        @Override
        @SneakyThrows
        public CollectionScrollMode withPrimitive(PrimitiveWrapper aPrimitive) {
            // Rejects non-string primitives with IncorrectPrimitiveType, which @SneakyThrows
            // throws unchecked.
            if (!(aPrimitive instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            PrimitiveWrapper.String realPrimitive = (PrimitiveWrapper.String) aPrimitive;
            return parse(realPrimitive.getValue());
        }

        @Override
        public CollectionScrollMode with(JavaScriptValue aValue) {
            // Converts the JavaScript value to text so it follows the same fallback to Continuous.
            String string = aValue.asString();
            return parse(string);
        }
    };

    private final String wireValue;

    CollectionScrollMode(final String aWireValue)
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
    public boolean isGreaterThan(CollectionScrollMode anOther) {
        return compareTo(anOther) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(CollectionScrollMode anOther) {
        // For example, Disabled.isGreaterThanOrEqualTo(MultiPage) is true because ordinal 3 is at
        // least 2.
        return compareTo(anOther) >= 0;
    }

    @Override
    public boolean isLessThan(CollectionScrollMode anOther) {
        return compareTo(anOther) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(CollectionScrollMode anOther) {
        return compareTo(anOther) <= 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // The underscored wire string, for example "multi_page", is what parse expects back.
        return new PrimitiveWrapper.String(wireValue);
    }
}

/*
 * Stores one text value on BaseText and rebuilds it from parcels, JavaScript strings or string
 * primitives.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;

import lombok.SneakyThrows;

public class Enumeration extends BaseText<Enumeration> {

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {

        @Override
        public Enumeration createFromParcel(Parcel source) {
            // Reads a single string, matching the single writeString in writeToParcel.
            return new Enumeration(source.readString());
        }

        @Override
        public Enumeration[] newArray(int size) {
            return new Enumeration[size];
        }

        @Override
        public Enumeration with(JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            try {
                // A JavaScript value that fails as a string with ClassCastException becomes
                // InvalidPrimitive; other exceptions are not caught here.
                return new Enumeration(value.asString());
            } catch (ClassCastException e) {
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
        }

        @SneakyThrows
        @Override
        public Enumeration withPrimitive(PrimitiveWrapper primitive) {
            // Non-string wrappers raise IncorrectPrimitiveType; a string's text is stored as
            // given.
            if (!(primitive instanceof PrimitiveWrapper.String))
                throw new IncorrectPrimitiveType();

            return new Enumeration(((PrimitiveWrapper.String) primitive).getValue());
        }

    };

    public Enumeration(String text) {
        super(text);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getText());
    }

}

/*
 * Colour data type holding one packed ARGB int. It is built from a script object with alpha, red,
 * green and blue numbers, from an eight-digit hex string primitive, or from a parcel. It converts
 * back to a script "Color" object with the same four channels, to a lowercase hex primitive and to
 * a parcelled int. Equality and hash both use the packed int alone.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.graphics.Color;
import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import ObjectDescribers.ContentsDescriber;

import java.util.HashMap;
import java.util.Map;

public class Colour
implements Type.Data
{
    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Colour>()
    {
        // Limits a channel to 0..255 before Color.argb packs it, e.g. 300 becomes 255 and -5
        // becomes 0.
        public int clamp(int n) {
            return Math.min(Math.max(n, 0), 255);
        }

        @Override
        public Colour with(JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive
        {
            try {
                int alpha = clamp(JavaScriptUtils.getNumber(value, "alpha").intValue());
                int red = clamp(JavaScriptUtils.getNumber(value, "red").intValue());
                int green = clamp(JavaScriptUtils.getNumber(value, "green").intValue());
                int blue = clamp(JavaScriptUtils.getNumber(value, "blue").intValue());

                // Color.argb puts alpha in the top byte, then red, green and blue; e.g. (255, 255,
                // 0, 0) gives 0xFFFF0000.
                return new Colour(Color.argb(alpha, red, green, blue));

            } catch (ClassCastException | NullPointerException e) {
                // Either exception raised while reading the four channels is reported as
                // InvalidPrimitive.
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
        }

        @Override
        public Colour withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType, CorruptPrimitive
        {
            if ( !(primitive instanceof PrimitiveWrapper.String) )
                throw new IncorrectPrimitiveType();

            final String hexString = ((PrimitiveWrapper.String) primitive).getValue();
            // Exactly eight digits, AARRGGBB, are required, so a six-digit RGB string is corrupt
            // even though parseColor would accept it.
            if ( hexString.length() != 8 )
                throw new CorruptPrimitive();

            final int argb;
            try {
                // parseColor needs the leading '#'; a non-hex digit makes it throw, which becomes
                // CorruptPrimitive.
                argb = Color.parseColor('#' + hexString);
            } catch (Exception exception) {
                throw new CorruptPrimitive();
            }

            return new Colour(argb);
        }

        @Override
        public Colour createFromParcel(Parcel source)
        {
            return new Colour(source.readInt());
        }

        @Override
        public Colour[] newArray(int size)
        {
            return new Colour[size];
        }
    };


    private int argb;


    public Colour(int argb)
    {
        this.argb = argb;
    }


    public int getArgb()
    {
        return argb;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        Map<String, JavaScriptValue> properties = new HashMap<>();
        // Color.alpha and the other channel getters unpack each byte as 0..255, the same range the
        // script creator clamps to.
        properties.put("alpha", JavaScriptValueFactory.create(Color.alpha(argb)));
        properties.put("red", JavaScriptValueFactory.create(Color.red(argb)));
        properties.put("green", JavaScriptValueFactory.create(Color.green(argb)));
        properties.put("blue", JavaScriptValueFactory.create(Color.blue(argb)));
        JavaScriptValue instance = JavaScriptEnvironment.getInstance().createValue("Color", properties);
        return instance;
    }

    @Override
    public int describeContents()
    {
        return ContentsDescriber.describeContents(this);
    }


    @Override
    public boolean equals(Object object)
    {
        return object instanceof Colour && argb == ((Colour) object).argb;
    }

    @Override
    public int hashCode()
    {
        // The packed int is its own hash, so equal colours hash equally.
        return argb;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Written as a single int, matching createFromParcel's readInt.
        dest.writeInt(getArgb());
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper()
    {
        // Always eight lowercase digits, e.g. opaque red 0xFFFF0000 gives "ffff0000", the form
        // withPrimitive reads.
        String hexValue = String.format("%08X", argb).toLowerCase();
        return new PrimitiveWrapper.String(hexValue);
    }

}

/*
 * Chooses how a menu control is shown, with each constant tied to a lowercase string. Strings from
 * scripts or stored primitives are parsed into constants, and constants are turned back into
 * JavaScript values or string wrappers with the same text. Parcels carry only the ordinal.
 * Comparisons follow declaration order.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.properties;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import ObjectDescribers.ContentsDescriber;

public enum DisplayMode implements Type.Enum<DisplayMode> {
    Automatic           ("automatic"),
    Title               ("title"),
    Icon                ("icon");

    private final String occasioString;

    DisplayMode(final String occasioString) {

        this.occasioString = occasioString;

    }

    static DisplayMode parse(final String occasioString) {

        return fromOccasioString( occasioString );

    }

    /**
     * A switch on a null string throws NullPointerException. Any unrecognised text, such as
     * "both", falls through to Automatic, the same result as "automatic".
     */
    private static DisplayMode fromOccasioString( final String occasioString ) {

        switch (occasioString) {

            case "title":

                return Title;

            case "icon":

                return Icon;

            case "automatic":

                return Automatic;

        }

        return Automatic;

    }

    /**
     * Order follows declaration: Automatic < Title < Icon, so Icon.isGreaterThan(Title) is true
     * and Title.isLessThan(Automatic) is false.
     */
    @Override public boolean isGreaterThan( final DisplayMode item ) {

        return compareTo( item ) > 0;

    }

    @Override public boolean isGreaterThanOrEqualTo( final DisplayMode item ) {

        return compareTo( item ) >= 0;

    }

    @Override public boolean isLessThan( final DisplayMode item ) {

        return compareTo( item ) < 0;

    }

    @Override public boolean isLessThanOrEqualTo( final DisplayMode item ) {

        return compareTo( item ) <= 0;

    }

    @Override public JavaScriptValue createJavaScriptValue() {

        return JavaScriptValueFactory.create( this.occasioString );

    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper () {

        return new PrimitiveWrapper.String( this.occasioString );

    }

    @Override public int describeContents() { return ContentsDescriber.describe( this ); }

    /**
     * Only the ordinal is written, and createFromParcel indexes values() with it, so reordering or
     * inserting constants changes what stored ordinals decode to.
     */
    @Override public void writeToParcel ( final Parcel out, final int flags ) {

        out.writeInt(ordinal ());

    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        public DisplayMode createFromParcel ( final Parcel in ) {

            // An ordinal outside 0 to 2 throws ArrayIndexOutOfBoundsException.
            return DisplayMode.values()[ in.readInt() ];

        }

        public DisplayMode[] newArray ( final int size ) { return new DisplayMode[ size ]; }

        // The script value's text goes through parse, so unknown text yields Automatic rather than
        // an error.
        public DisplayMode with ( JavaScriptValue javaScriptValue ) {

            return DisplayMode.parse( javaScriptValue.asString() );

        }

        // Only a string wrapper is accepted; any other primitive kind raises
        // IncorrectPrimitiveType.
        public DisplayMode withPrimitive ( final PrimitiveWrapper primitiveWrapper ) throws IncorrectPrimitiveType {

            if (primitiveWrapper instanceof PrimitiveWrapper.String) {

                return DisplayMode.parse(((PrimitiveWrapper.String) primitiveWrapper).getValue());

            }

            throw new IncorrectPrimitiveType();

        }

    };
}

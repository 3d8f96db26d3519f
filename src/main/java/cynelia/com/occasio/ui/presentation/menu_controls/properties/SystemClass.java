/*
 * Names the system role a menu control may take, such as search or share, with each constant
 * mapped to a lowercase string. Script text and string primitives are parsed into constants, and
 * constants convert back to the same text. Unlike the other property enums, it does not survive
 * parcelling: nothing is written and reading yields null.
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

public enum SystemClass implements Type.Enum<SystemClass> {
    None("none"),
    Search("search"),
    Share("share"),
    Done("done"),
    Close("close");

    private final String occasioString;

    SystemClass(final String occasioString) {

        this.occasioString = occasioString;

    }

    static SystemClass parse(final String occasioString) {

        return fromOccasioString( occasioString );

    }

    /**
     * "none" has no case of its own; it and any unknown text, such as "print", fall through to
     * None. A null string throws NullPointerException in the switch.
     */
    private static SystemClass fromOccasioString( final String occasioString ) {

        switch (occasioString) {

            case "search":

                return Search;

            case "share":

                return Share;

            case "done":

                return Done;

            case "close":

                return Close;

        }

        return None;

    }

    /**
     * Comparisons follow declaration order: None < Search < Share < Done < Close, so
     * Close.isGreaterThan(Done) is true.
     */
    @Override public boolean isGreaterThan( final SystemClass item ) {

        return compareTo( item ) > 0;

    }

    @Override public boolean isGreaterThanOrEqualTo( final SystemClass item ) {

        return compareTo( item ) >= 0;

    }

    @Override public boolean isLessThan( final SystemClass item ) {

        return compareTo( item ) < 0;

    }

    @Override public boolean isLessThanOrEqualTo( final SystemClass item ) {

        return compareTo( item ) <= 0;

    }

    @Override public JavaScriptValue createJavaScriptValue() {

        return JavaScriptValueFactory.create( this.occasioString );

    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper () {

        return new PrimitiveWrapper.String( this.occasioString );

    }

    @Override public int describeContents() { return ContentsDescriber.describe( this );  }

    @Override public void writeToParcel ( final Parcel out, final int flags ) {

        // Nothing is written; SystemClass is not parcelled

    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        // Reads nothing from the parcel and always returns null, matching the empty writeToParcel.
        public SystemClass createFromParcel ( final Parcel in ) {

          return null;

        }

        public SystemClass[] newArray ( final int size ) { return new SystemClass[ 0 ]; }

        // The script value's text is parsed with the None fallback, so unexpected text never
        // raises an error.
        public SystemClass with ( JavaScriptValue javaScriptValue ) {

            return SystemClass.parse( javaScriptValue.asString() );

        }

        // Only string wrappers are parsed; every other primitive kind throws
        // IncorrectPrimitiveType.
        public SystemClass withPrimitive ( final PrimitiveWrapper primitiveWrapper ) throws IncorrectPrimitiveType {

            if (primitiveWrapper instanceof PrimitiveWrapper.String) {

                return SystemClass.parse(((PrimitiveWrapper.String) primitiveWrapper).getValue());

            }

            throw new IncorrectPrimitiveType();

        }

    };
}

/*
 * Chooses which side of the toolbar a menu control goes on. Each constant carries a lowercase
 * string. Text from scripts or stored primitives is parsed into a constant, and a constant goes
 * out again as a JavaScript value or string wrapper with that text. Parcels hold just the ordinal,
 * and the comparison methods use declaration order.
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

public enum Position implements Type.Enum<Position> {
    Automatic           ("automatic"),
    Left                ("left"),
    Right               ("right");

    private final String occasioString;

    Position(final String occasioString) {

        this.occasioString = occasioString;

    }

    static Position parse(final String occasioString) {

        return fromOccasioString( occasioString );

    }

    /**
     * Unknown text such as "center" yields Automatic, the same as "automatic"; a null string
     * throws NullPointerException in the switch.
     */
    private static Position fromOccasioString( final String occasioString ) {

        switch (occasioString) {

            case "left":

                return Left;

            case "right":

                return Right;

            case "automatic":

                return Automatic;

        }

        return Automatic;

    }

    /**
     * Declaration order decides comparisons: Automatic < Left < Right, so
     * Right.isGreaterThan(Left) holds and Automatic.isGreaterThanOrEqualTo(Left) does not.
     */
    @Override public boolean isGreaterThan( final Position item ) {

        return compareTo( item ) > 0;

    }

    @Override public boolean isGreaterThanOrEqualTo( final Position item ) {

        return compareTo( item ) >= 0;

    }

    @Override public boolean isLessThan( final Position item ) {

        return compareTo( item ) < 0;

    }

    @Override public boolean isLessThanOrEqualTo( final Position item ) {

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
     * The ordinal is the only thing stored, and createFromParcel maps it back through values(), so
     * stored data depends on the constants keeping their order.
     */
    @Override public void writeToParcel ( final Parcel out, final int flags ) {

        out.writeInt(ordinal ());

    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        public Position createFromParcel ( final Parcel in ) {

            // An ordinal other than 0, 1 or 2 throws ArrayIndexOutOfBoundsException.
            return Position.values()[ in.readInt() ];

        }

        public Position[] newArray ( final int size ) { return new Position[ size ]; }

        // Script text is parsed with the same fallback, so an unexpected string gives Automatic.
        public Position with ( JavaScriptValue javaScriptValue ) {

            return Position.parse( javaScriptValue.asString() );

        }

        // Rejects any primitive that is not a string wrapper with IncorrectPrimitiveType.
        public Position withPrimitive ( final PrimitiveWrapper primitiveWrapper ) throws IncorrectPrimitiveType {

            if (primitiveWrapper instanceof PrimitiveWrapper.String) {

                return Position.parse(((PrimitiveWrapper.String) primitiveWrapper).getValue());

            }

            throw new IncorrectPrimitiveType();

        }

    };
}

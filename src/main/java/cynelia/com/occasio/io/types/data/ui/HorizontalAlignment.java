/*
 * Converts a horizontal alignment between three forms: a JavaScript string value, a string
 * primitive wrapper and an Android Parcel int. Outgoing values always use the constant's wire
 * name, while incoming strings go through fromWireName, which maps unknown text to CenterJustified
 * instead of failing. Parcels carry the ordinal rather than the name, so CREATOR.createFromParcel
 * depends on the constant order staying fixed.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import lombok.SneakyThrows;
import ObjectDescribers.ContentsDescriber;

public enum HorizontalAlignment implements Type.Enum<HorizontalAlignment> {
    Leading("leading", 3),
    Trailing("trailing", 5),
    CenterJustified("center", 0x01),
    ;

    /**
     * Both "center" and "justified" yield CenterJustified, so a value read as "justified" is
     * written back as "center". Any other non-null string also lands on CenterJustified, while a
     * null value makes the String switch throw NullPointerException.
     */
    private static HorizontalAlignment fromWireName(String value) {
        switch (value) {
            case "leading":
                return Leading;
            case "trailing":
                return Trailing;
            case "center":
            case "justified":
                // fall through
            default:
                return CenterJustified;
        }
    }

    private final String wireName;
    /**
     * The only reader of rank is getRank. The ordering methods below use compareTo, which follows
     * declaration order (Leading, Trailing, CenterJustified) and not rank, so CenterJustified with
     * rank 1 still compares greater than Leading with rank 3.
     */
    private final int rank;

    private HorizontalAlignment(String wireName, int rank) {
        this.wireName = wireName;
        this.rank = rank;
    }

    public int getRank() {
        return this.rank;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(this.wireName);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.wireName);
    }

    @Override
    public boolean isGreaterThan(HorizontalAlignment other) {
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(HorizontalAlignment other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(HorizontalAlignment other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(HorizontalAlignment other) {
        return compareTo(other) <= 0;
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, for example 1 for Trailing. Inserting or reordering constants
        // changes what previously parceled ints decode to.
        dest.writeInt(this.ordinal());
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        @Override
        public HorizontalAlignment createFromParcel(Parcel source) {
            // Indexes values() with the stored ordinal, so an int outside 0..2 throws
            // ArrayIndexOutOfBoundsException rather than falling back the way string input does.
            return HorizontalAlignment.values()[source.readInt()];
        }

        @Override
        public HorizontalAlignment[] newArray(int size) {
            return new HorizontalAlignment[size];
        }

        @Override
        public HorizontalAlignment with(JavaScriptValue javaScriptValue) {
            return fromWireName(javaScriptValue.asString());
        }

        @Override
        @SneakyThrows
        public HorizontalAlignment withPrimitive(PrimitiveWrapper primitive) {
            // Only string wrappers are accepted. Any other wrapper kind raises
            // IncorrectPrimitiveType, which Lombok's @SneakyThrows lets escape without a throws
            // clause.
            if (primitive instanceof PrimitiveWrapper.String) {
                return fromWireName(((PrimitiveWrapper.String) primitive).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };
}

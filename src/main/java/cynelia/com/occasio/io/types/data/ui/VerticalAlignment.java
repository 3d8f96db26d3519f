/*
 * Maps three vertical alignments to the strings "top", "bottom" and "center", and pairs each with
 * an android.view.Gravity flag for layout use. The enum converts alignments between forms. A
 * parcel carries only the ordinal, while JavaScript values and string primitive wrappers carry the
 * string. String input passes through fromString and lookup, which default to CENTRE. The ordering
 * methods compare by declaration position, not by screen position.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;
import android.view.Gravity;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import ObjectDescribers.ContentsDescriber;

public enum VerticalAlignment implements Type.Enum<VerticalAlignment> {
    TOP("top", Gravity.TOP),
    BOTTOM("bottom", Gravity.BOTTOM),
    /**
     * The constant is spelled CENTRE, but its string form is "center". Lookup and serialisation
     * use that string, so a change here changes what JavaScript and wrappers exchange.
     */
    CENTRE("center", Gravity.CENTER_VERTICAL);

    /**
     * Recreates alignments from parcels, JavaScript values and wrappers. Parcel reading relies on
     * writeToParcel storing the ordinal.
     */
    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        @Override
        public VerticalAlignment createFromParcel(Parcel source) {
            // A stored int outside 0 to 2 throws ArrayIndexOutOfBoundsException. Reordering the
            // constants changes what saved parcels decode to.
            return VerticalAlignment.values()[source.readInt()];
        }

        @Override
        public VerticalAlignment[] newArray(int size) {
            return new VerticalAlignment[size];
        }

        @Override
        public VerticalAlignment with(final JavaScriptValue value) {
            return fromString(value.asString());
        }

        @Override
        public VerticalAlignment withPrimitive(PrimitiveWrapper primitive) {
            try {
                if (primitive instanceof PrimitiveWrapper.String) {
                    final PrimitiveWrapper.String string = (PrimitiveWrapper.String) primitive;
                    return fromString(string.getValue());
                } else {
                    // Non-string wrappers are rejected. The catch rethrows this exception
                    // unchanged through sneakyThrow.
                    throw new IncorrectPrimitiveType();
                }
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable unchanged without declaring it.
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    };

    private final String value;
    /**
     * The gravity flag is not parceled. It is recovered from the constant after the ordinal is
     * read.
     */
    private final int gravity;

    VerticalAlignment(final String value, final int gravity) {
        this.value = value;
        this.gravity = gravity;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(value);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(value);
    }

    /**
     * Returns the Gravity flag for this alignment, so callers can apply it straight to a view. For
     * example, CENTRE gives Gravity.CENTER_VERTICAL.
     */
    public int getGravity() {
        return gravity;
    }

    static VerticalAlignment fromString(final String value) {
        return lookup(value);
    }

    private static VerticalAlignment lookup(final String value) {
        final VerticalAlignment alignment;
        // Matching is exact, so "centre" and "Top" do not match. A null string throws
        // NullPointerException at the switch.
        switch (value) {
            case "top": alignment = TOP;
                break;
            case "bottom": alignment = BOTTOM;
                break;
            case "center": alignment = CENTRE;
                break;
            // Unrecognised text falls back to CENTRE, so "middle" yields CENTRE.
            default: alignment = CENTRE;
        }
        return alignment;
    }

    @Override
    public boolean isGreaterThan(VerticalAlignment alignment) {
        // Declaration order is TOP < BOTTOM < CENTRE. So CENTRE.isGreaterThan(BOTTOM) is true,
        // even though centre lies between top and bottom on screen.
        return compareTo(alignment) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(VerticalAlignment alignment) {
        return compareTo(alignment) >= 0;
    }

    @Override
    public boolean isLessThan(VerticalAlignment alignment) {
        return compareTo(alignment) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(VerticalAlignment alignment) {
        return compareTo(alignment) <= 0;
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}

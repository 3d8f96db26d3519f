/*
 * Converts a minimization mode between its wire string, a JavaScript value, a string primitive
 * wrapper and a parceled ordinal. String input from either path goes through fromWireName, which
 * treats anything except "zoom_out" as ZoomIn. Parcels carry the ordinal, so the two constants
 * must keep their order for stored data to decode the same way.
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

public enum MinimizationMode implements Type.Enum<MinimizationMode> {
    ZoomIn("zoom_in"),
    ZoomOut("zoom_out"),
    ;

    /**
     * Only "zoom_out" selects ZoomOut. "zoom_in" and any other non-null string give ZoomIn, and a
     * null value throws NullPointerException from the switch.
     */
    private static MinimizationMode fromWireName(String value) {
        switch (value) {
            case "zoom_out":
                return ZoomOut;
            case "zoom_in":
                // fall through
            default:
                return ZoomIn;
        }
    }

    private final String wireName;

    private MinimizationMode(String wireName) {
        this.wireName = wireName;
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
    public boolean isGreaterThan(MinimizationMode other) {
        // Ordering is by declaration, so ZoomOut compares greater than ZoomIn.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(MinimizationMode other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(MinimizationMode other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(MinimizationMode other) {
        return compareTo(other) <= 0;
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 0 for ZoomIn and 1 for ZoomOut.
        dest.writeInt(this.ordinal());
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        @Override
        public MinimizationMode createFromParcel(Parcel source) {
            // Ordinals other than 0 or 1 throw ArrayIndexOutOfBoundsException instead of
            // defaulting to ZoomIn.
            return MinimizationMode.values()[source.readInt()];
        }

        @Override
        public MinimizationMode[] newArray(int size) {
            return new MinimizationMode[size];
        }

        @Override
        public MinimizationMode with(JavaScriptValue javaScriptValue) {
            return fromWireName(javaScriptValue.asString());
        }

        @Override
        @SneakyThrows
        public MinimizationMode withPrimitive(PrimitiveWrapper primitive) {
            // Non-string wrappers raise IncorrectPrimitiveType, which @SneakyThrows lets through
            // undeclared.
            if (primitive instanceof PrimitiveWrapper.String) {
                return fromWireName(((PrimitiveWrapper.String) primitive).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };
}

/*
 * Lists the supported barcode formats, pairing each wire string with a CodeImageLoader symbology
 * and a minimum and maximum length. The wire string is what JavaScript values and primitive
 * wrappers carry, while parcels carry the ordinal. All incoming strings pass through the public
 * parse. The ordering methods follow declaration order, QR < Aztec < Code128 < Code39.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.loaders.CodeImageLoader;

import ObjectDescribers.ContentsDescriber;

import lombok.SneakyThrows;

public enum BarcodeFormat implements Type.Enum<BarcodeFormat>
{
    /**
     * QR and Aztec carry 1 for both bounds, while Code128 and Code39 carry 2 and
     * Integer.MAX_VALUE. Here these numbers are only stored and returned by the getters.
     */
    QR("qr", CodeImageLoader.BarcodeFormat.QR, 1, 1),
    Aztec("aztec", CodeImageLoader.BarcodeFormat.Aztec, 1, 1),
    Code128("code128", CodeImageLoader.BarcodeFormat.Code128, 2, Integer.MAX_VALUE),
    Code39("code39", CodeImageLoader.BarcodeFormat.Code39, 2, Integer.MAX_VALUE);

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
        @Override
        public BarcodeFormat createFromParcel(Parcel in) {
            // Decodes the ordinal from writeToParcel, so the four constants must keep their order;
            // an int outside 0..3 throws ArrayIndexOutOfBoundsException.
            return BarcodeFormat.values()[in.readInt()];
        }

        @Override
        public BarcodeFormat[] newArray(int size) {
            return new BarcodeFormat[size];
        }

        @Override
        @SneakyThrows
        public BarcodeFormat withPrimitive(PrimitiveWrapper aPrimitive) {
            if (!(aPrimitive instanceof PrimitiveWrapper.String)) {
                // Only PrimitiveWrapper.String is accepted. Other wrappers get
                // IncorrectPrimitiveType, which @SneakyThrows rethrows unchecked.
                throw new IncorrectPrimitiveType();
            }
            PrimitiveWrapper.String realPrimitive = (PrimitiveWrapper.String) aPrimitive;
            return parse(realPrimitive.getValue());
        }

        @Override
        public BarcodeFormat with(JavaScriptValue aValue) {
            // Reads the JavaScript value as text so it shares parse's matching and fallback.
            return parse(aValue.asString());
        }
    };

    /**
     * Parses a wire value into a barcode format; unknown values fall back to QR.
     */
    public static BarcodeFormat parse(String aString)
    {
        // The result starts as QR, so a string that matches no case, such as "ean13", returns it
        // unchanged; a null argument still throws NullPointerException from the switch.
        BarcodeFormat barcodeFormat = BarcodeFormat.QR;

        switch (aString) {

            case "qr":
                barcodeFormat = BarcodeFormat.QR;
                break;
            case "aztec":
                barcodeFormat = BarcodeFormat.Aztec;
                break;
            case "code128":
                barcodeFormat = BarcodeFormat.Code128;
                break;
            case "code39":
                barcodeFormat = BarcodeFormat.Code39;
                break;
        }

        return barcodeFormat;
    }

    private final String wireValue;

    /**
     * The CodeImageLoader counterpart of this constant, handed out through getSymbology.
     */
    private final CodeImageLoader.BarcodeFormat symbology;
    private final int minLength;
    private final int maxLength;

    BarcodeFormat(final String aWireValue, CodeImageLoader.BarcodeFormat symbology, final int minLength, final int maxLength)
    {
        this.wireValue = aWireValue;
        this.symbology = symbology;

        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(wireValue);
    }

    public CodeImageLoader.BarcodeFormat getSymbology() {
        return symbology;
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describeContents(this);
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public boolean isGreaterThan(BarcodeFormat anOther) {
        // For example, Code39.isGreaterThan(Aztec) is true because ordinal 3 is above 1.
        return compareTo(anOther) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(BarcodeFormat anOther) {
        return compareTo(anOther) >= 0;
    }

    @Override
    public boolean isLessThan(BarcodeFormat anOther) {
        return compareTo(anOther) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(BarcodeFormat anOther) {
        return compareTo(anOther) <= 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // Gives the wire string, for example "code128" for Code128, which parse maps back to the
        // same constant.
        return new PrimitiveWrapper.String(wireValue);
    }
}

/*
 * Holds a double amount with a currency code string and supports arithmetic that keeps the
 * currency and returns new instances. Minor-unit helpers look the code up through
 * java.util.Currency. The JavaScript object, the "CODE amount" primitive string and the Parcel
 * layout each carry both fields, and CREATOR rebuilds a Money from any of the three.
 */
package cynelia.com.occasio.io.types.data.individual;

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
import cynelia.com.occasio.utils.DimensionUtils;

import ObjectDescribers.ContentsDescriber;

import lombok.SneakyThrows;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.HashMap;

public class Money implements Type.Multipliable<Money> {
    private final String currency;
    private final double amount;

    public Money(String currency, double amount){
        this.currency = currency;
        this.amount = amount;
    }

    @Override
    public Money multiplyBy(Number factor) {
        // factor is this package's Number class, which shadows java.lang.Number inside this
        // package; only its doubleValue is used.
        return new Money(currency, amount * factor.doubleValue());
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, which is then rounded half-even to two
     * places; for example, 10 gives "10.00". The scale stays 2 whatever the currency's own
     * fraction digits are.
     */
    public String formatAmount(){ return new BigDecimal(amount).setScale(2, RoundingMode.HALF_EVEN).toString(); }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        HashMap<String, JavaScriptValue> map = new HashMap<>();
        map.put("currency", JavaScriptValueFactory.create(currency));
        map.put("amount", JavaScriptValueFactory.create(amount));

        return JavaScriptEnvironment.getInstance().createValue("Money", map);
    }

    public String getCurrency() {
        return currency;
    }

    public double getAmount() {
        return amount;
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    /**
     * Get the multiplier needed to convert to minor units
     */
    public double getMinorUnitFactor() {
        // Example: a currency with 2 default fraction digits gives 100, and one with 0 gives 1.
        // Currency.getInstance throws for codes it does not recognise.
        return Math.pow(10, Currency.getInstance(currency).getDefaultFractionDigits());
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof Money){
            final Money money = (Money) o;
            // Currencies match when both are null or both are equal strings; after that the
            // amounts must be exactly ==, so a NaN amount never matches.
            if(money == null ||
                    ((money.currency != null || this.currency != null) && (this.currency == null || !this.currency.equals(money.currency)))){
                return false;
            }
            return money.amount == this.amount;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, hashing a null currency as 0.
        return 31 * (currency == null ? 0 : currency.hashCode()) + Double.hashCode(amount);
    }

    /**
     * Get the value of the money object in minor units
     */
    public long getMinorUnits() {
        final Currency ISO = Currency.getInstance(currency);
        // Rounding after scaling absorbs binary error: 12.34 in a currency with 2 fraction digits
        // gives 1234.
        return Math.round(amount * Math.pow(10, ISO.getDefaultFractionDigits()));
    }

    @Override
    public Money power(Number exponent) {
        return new Money(currency, DimensionUtils.power(amount, exponent.doubleValue()));
    }

    @Override
    public Money divideBy(Number factor) {
        return new Money(currency, amount / factor.doubleValue());
    }

    @Override
    public Money modulo(Number divisor) {
        // Java's double % keeps the sign of the amount: -7 modulo 3 gives -1.
        return new Money(currency, amount % divisor.doubleValue());
    }

    @Override
    public String toString() {
        return "Money:{ Currency: " + currency + " Amount: " + amount + "}";
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, currency then amount, must match createFromParcel.
        dest.writeString(currency);
        dest.writeDouble(amount);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // Example: "EUR" with amount 12.5 gives "EUR 12.5", the form withPrimitive parses.
        return new PrimitiveWrapper.String(currency + " " + amount);
    }

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
        @Override
        public Money createFromParcel(Parcel source) {
            // Arguments evaluate left to right, so the string is read before the double, as
            // written.
            return new Money(source.readString(), source.readDouble());
        }

        @Override
        public Money[] newArray(int size) {
            return new Money[size];
        }

        @Override
        public Money with(JavaScriptValue source) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            try {
                // ClassCastException or NullPointerException from these lookups becomes
                // InvalidPrimitive.
                final String currency = JavaScriptUtils.getString(source, "currency");
                final double amount = JavaScriptUtils.getNumber(source, "amount").doubleValue();
                return new Money(currency, amount);
            }catch(ClassCastException | NullPointerException e){
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
        }

        @Override
        @SneakyThrows
        public Money withPrimitive(PrimitiveWrapper primitive) {
            if(primitive instanceof PrimitiveWrapper.String){
                String[] chunks = ((PrimitiveWrapper.String) primitive).getValue().split(" ");
                // Needs exactly one space and a three-character code: "EUR 12.5" passes, while
                // "12.5" or "EUR 1 2" throw CorruptPrimitive. The code is not checked against
                // Currency here.
                if(chunks.length == 2 && chunks[0].length() == 3) { //Iso 4217
                    final String currency = chunks[0];
                    double amount;
                    try {
                        amount = Double.parseDouble(chunks[1]);
                    } catch (NumberFormatException ex) {
                        throw new CorruptPrimitive();
                    }
                    return new Money(currency, amount);
                }
                throw new CorruptPrimitive();
            }
            // A non-string wrapper is reported as the wrong type, not as corrupt data.
            throw new IncorrectPrimitiveType();
        }
    };
}

/*
 * Derives digit properties of a decimal number: valueOf picks how many decimals to keep, then
 * computes the integer part, the scaled fraction, its trailing-zero-free form and a trimmed
 * decimal count, all stored in final fields. The object is Parcelable, so the six fields are
 * written and read back in one fixed order.
 */
package cynelia.com.occasio.scream.localization;

import android.os.Parcel;
import android.os.Parcelable;

public class DecimalProperties implements Parcelable {

    public final double n;

    public final int i;
    public final int v;

    //Points to the number of decimals to report before calling the rest 0's.
    //Ex: 19.700 would point to 1 as the number of decimals to report
    public final int w;

    public final int f;
    public final int t;

    /**
     * Drops trailing zeros from fraction, lowering the count once per zero but never below 0; for
     * maxDecimals 3 and fraction 700 it returns 1, and a fraction of 0 returns 0.
     */
    private static int getW(int maxDecimals, int fraction){
        int m = maxDecimals;
        while(fraction % 10 == 0 && m > 0){
            fraction = fraction / 10;
            m--;
        }
        return m;
    }

    /**
     * 1200 becomes 12; 0 stays 0 because the val != 0 check ends the recursion.
     */
    private static int removeTrailingZeros(int val){
        return val != 0 && val % 10 == 0 ? removeTrailingZeros(val / 10) : val;
    }

    /**
     * The chosen decimal count is at least minDecimals and at most maxDecimals when minDecimals <=
     * maxDecimals. For 19.7 with 0 and 3, positions 3 and 2 give 19700 and 1970, both ending in 0,
     * while position 1 gives 197, so v is 1, f is 7, t is 7 and w is 1.
     */
    public static DecimalProperties valueOf(final Number value, int minDecimals, int maxDecimals) {
        double value_d = value.doubleValue();
        int value_i = value.intValue();

        // Finds the highest decimal position with a non-zero digit; falls back to minDecimals
        for(int i = maxDecimals; i >= minDecimals; i--){
            double shifted = value_d * Math.pow(10.0, i);
            if((int)shifted % 10 != 0){
                minDecimals = i;
                break;
            }
        }

        // Rounds rather than truncates, so double error cannot lose a digit: 0.29 * 100 gives
        // 28.999..., and f is 29.
        int fraction = (int)Math.round((value_d - value_i) * Math.pow(10.0, minDecimals));
        int trimmedFraction = removeTrailingZeros(fraction);
        int finalDecimal = getW(minDecimals, fraction);

        return new DecimalProperties(value_d, value_i, minDecimals, finalDecimal, fraction, trimmedFraction);
    }

    // region Parcelable
    // ==========

    public static final Creator<DecimalProperties> CREATOR = new Creator<DecimalProperties>() {
        @Override
        public DecimalProperties createFromParcel(Parcel source) {
            // Reads happen in the exact order writeToParcel wrote n, i, v, w, f, t; changing
            // either side alone would shuffle the fields.
            double value = source.readDouble();
            int integerPart = source.readInt();
            int decimals = source.readInt();
            int finalDecimal = source.readInt();
            int fraction = source.readInt();
            int trimmedFraction = source.readInt();

            return new DecimalProperties(value, integerPart, decimals , finalDecimal, fraction, trimmedFraction);
        }

        @Override
        public DecimalProperties[] newArray(int size) {
            return new DecimalProperties[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(n);
        dest.writeInt(i);
        dest.writeInt(v);
        dest.writeInt(w);
        dest.writeInt(f);
        dest.writeInt(t);
    }

    // ==========
    // endregion Parcelable

    private DecimalProperties(double value, int integerPart, int decimalPoints, int finalDecimal, int fraction, int trimmedFraction) {
        this.n = value;
        this.i = integerPart;
        this.v = decimalPoints;
        this.w = finalDecimal;
        this.f = fraction;
        this.t = trimmedFraction;
    }
}

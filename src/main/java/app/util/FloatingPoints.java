/*
 * Tests a value's raw bits: masking with MAX_VALUE clears the sign bit, so a value and its
 * negation give the same answer against the fixed threshold.
 */
package app.util;

public abstract class FloatingPoints {

    public static final boolean isNaN(double d) {
        return (Double.doubleToRawLongBits(d) & Long.MAX_VALUE) > 9218868437227405312L;
    }

    public static final boolean isNaN(float f) {
        return (Float.floatToRawIntBits(f) & Integer.MAX_VALUE) > 2139095040;
    }
}

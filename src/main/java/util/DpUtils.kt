/*
 * Top-level conversions from dp to pixels using the display density, between radians and degrees,
 * and to powers of two. DpUtils repeats them as static methods for Java callers.
 */
package util

import android.content.Context
import android.util.TypedValue

/**
 * On a display with density 2.0, dp = 10 returns 20 pixels.
 */
fun dpToPx(dp: Float, context: Context): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}

fun toDegrees(radians: Double): Double {
    return Math.toDegrees(radians)
}

fun toRadians(degrees: Double): Double {
    return Math.toRadians(degrees)
}

/**
 * A negative n gives the reciprocal: n = 3 yields 8.0 and n = -3 yields 1.0/8 = 0.125. The shift
 * works on an Int, so |n| must stay below 31.
 */
fun powerOfTwo(n: Int): Double {
    return if(n>=0) (1 shl n).toDouble() else 1.0/(1 shl -n)
}

/**
 * The same conversions under one name, for callers that write DpUtils.dpToPx(...) from Kotlin or
 * Java.
 */
object DpUtils {
    @JvmStatic fun dpToPx(dp: Float, context: Context): Float = util.dpToPx(dp, context)

    @JvmStatic fun toDegrees(radians: Double): Double = util.toDegrees(radians)

    @JvmStatic fun toRadians(degrees: Double): Double = util.toRadians(degrees)

    @JvmStatic fun powerOfTwo(n: Int): Double = util.powerOfTwo(n)
}

@file:JvmName("DpUtils")

package util

import android.content.Context
import android.util.TypedValue

fun dpToPx(dp: Float, context: Context): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}

fun toDegrees(radians: Double): Double {
    return Math.toDegrees(radians)
}

fun toRadians(degrees: Double): Double {
    return Math.toRadians(degrees)
}

fun powerOfTwo(n: Int): Double {
    // Negative n gives the reciprocal, e.g. n = -3 gives 1.0 / 8 = 0.125.
    return if(n>=0) (1 shl n).toDouble() else 1.0/(1 shl -n)
}

package mathutils

import kotlin.math.roundToInt

/**
 * Rounding of the sizes that views measure in fractional pixels.
 */
object LogScale {
    /** The nearest whole pixel count. */
    fun roundToInt(value: Float): Int = value.roundToInt()
}

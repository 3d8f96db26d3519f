/*
 * Converts between density-independent units and pixels using the system display density, and
 * offers small integer helpers. divideEvenly is integer division, so 10 over 3 gives 3 with 1 left
 * over, and a count of 0 throws. getPageCount rounds up, so 10 items at 3 a page need 4 pages and
 * 0 items need 0.
 */
package cynelia.com.occasio.utils

import android.content.res.Resources
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Sizes in the app definition are in density-independent space units; views lay out in pixels.
 */
object DimensionUtils {
    /**
     * Read from the system resources on each call, so it reflects the system display rather than
     * any per-context setting.
     */
    private val density: Float
        get() = Resources.getSystem().displayMetrics.density

    /**
     * At density 2.0, 10.3 gives 20.6, which rounds to 21.
     */
    @JvmStatic
    fun toPixels(space: Float): Int = (space * density).roundToInt()

    @JvmStatic
    fun dpToPx(dp: Float): Int = toPixels(dp)

    @JvmStatic
    fun dp(dp: Int): Int = toPixels(dp.toFloat())

    /**
     * At density 2.0, 21 pixels give 10.5, which rounds up to 11, so a round trip from 10.3 does
     * not come back to 10.
     */
    @JvmStatic
    fun toSpace(pixels: Int): Int = (pixels / density).roundToInt()

    /**
     * The whole-pixel share of each of count parts; the remainder is left over.
     */
    @JvmStatic
    fun divideEvenly(total: Int, count: Int): Int = total / count

    /**
     * Pages needed for itemCount items at perPage a page, a part-filled last page included.
     */
    @JvmStatic
    fun getPageCount(itemCount: Int, perPage: Int): Int = ceil(itemCount.toDouble() / perPage).toInt()

    @JvmStatic
    fun power(base: Double, exponent: Double): Double = base.pow(exponent)
}

/**
 * Extension form of toPixels for Kotlin callers, as in 8f.dp.
 */
val Float.dp: Int
    get() = DimensionUtils.toPixels(this)

/*
 * Offers density conversion and power-of-two scales. The zoom, zoom-level and depth scales all
 * pass their argument straight to powerOfTwo, so the three always agree.
 */
package units

import android.content.Context
import android.util.TypedValue

/**
 * Density and zoom scales of the map: one zoom level doubles the tiles per side, so every zoom
 * scale is a power of two (negative powers give the reciprocal).
 */
object DpUtils {
    /**
     * Delegates to util.powerOfTwo and only adds a static entry point for Java.
     */
    @JvmStatic
    fun powerOfTwo(n: Int): Double = util.powerOfTwo(n)

    @JvmStatic
    fun scaleForZoom(zoom: Int): Double = powerOfTwo(zoom)

    @JvmStatic
    fun scaleForZoomLevel(zoomLevel: Int): Double = powerOfTwo(zoomLevel)

    @JvmStatic
    fun scaleAtDepth(depth: Int): Double = powerOfTwo(depth)

    /** Pixels for the given dp on the context's display. */
    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /**
     * An alias of dpToPx, with the same result.
     */
    @JvmStatic
    fun getDpToPx(dp: Float, context: Context): Float = dpToPx(dp, context)
}

/**
 * Converts degrees to radians, so 180.0 gives π.
 */
fun Double.toRadians(): Double = Math.toRadians(this)

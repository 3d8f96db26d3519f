package numeric

import units.DpUtils

/** Tiles per side at the zoom level. */
fun zoomScale(zoom: Int): Double = DpUtils.scaleForZoom(zoom)

fun log2(value: Double): Double = kotlin.math.log2(value)

/** Truncates towards zero. */
fun Double.toIntValue(): Int = toInt()

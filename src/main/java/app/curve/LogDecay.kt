/*
 * Two points fix the curve, valueAt and xAt are inverses, and an x outside x1..x2 extrapolates.
 * For example, through (0, 1) and (1, 0.1), valueAt(2) = 1 × 0.1^2 = 0.01 and xAt(0.01) = 2.
 */
package app.curve

import kotlin.math.ln
import kotlin.math.pow

/**
 * The exponential curve through (x1, y1) and (x2, y2): y falls (or grows) by the same factor over
 * every equal step of x, so ln(y) is linear in x.
 */
class LogDecay(
    private val x1: Double,
    private val x2: Double,
    private val y1: Double,
    private val y2: Double,
) {
    private val ratio = y2 / y1

    fun valueAt(x: Double): Double = y1 * ratio.pow((x - x1) / (x2 - x1))

    /**
     * The x where the curve reaches y, or null when it never does (y on the other side of zero, or
     * a flat curve).
     */
    fun xAt(y: Double): Double? {
        val steps = ln(y / y1) / ln(ratio)
        return (x1 + steps * (x2 - x1)).takeIf { it.isFinite() }
    }

    /** The end of the defining interval. */
    fun end(): Double = x2
}

/*
 * An immutable two-dimensional point that also serves as a vector. Arithmetic returns new
 * instances, and the Bounds helpers build componentwise extremes.
 */
package geometry2

import io.attractions.maplayr.model.coordinate.MapPoint

import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class PlanePoint(
    val x: Double,
    val y: Double
) {
    internal constructor(mapPoint: MapPoint): this(mapPoint.x, mapPoint.y)

    /**
     * Both lengths are computed at construction, so every point pays for a square root, including
     * intermediates from plus and minus.
     */
    val lengthSquared: Double = x * x + y * y
    val length: Double = sqrt(lengthSquared)

    fun length(): Double = length

    fun lengthSquared(): Double = lengthSquared

    operator fun div(other: Double): PlanePoint = scale(other)

    /**
     * Divides each component, so scale(2.0) halves the vector; a divisor of 0.0 yields infinities
     * or NaN.
     */
    fun scale(other: Double): PlanePoint {
        return PlanePoint(x / other, y / other)
    }

    operator fun minus(other: PlanePoint): PlanePoint {
        return PlanePoint(
            this.x - other.x,
            this.y - other.y
        )
    }

    operator fun plus(other: PlanePoint): PlanePoint {
        return PlanePoint(
            this.x + other.x,
            this.y + other.y
        )
    }

    companion object Bounds {
        /**
         * The fold keeps the componentwise minimum, so (1,5) and (3,2) give (1,2), which need not
         * equal any input; with no extra points, a is returned as is.
         */
        fun min(a: PlanePoint, vararg remainingPoints: PlanePoint): PlanePoint {
            return remainingPoints.fold(a) { left, right -> // retain the smaller value between left & right
                PlanePoint(min(left.x, right.x), min(left.y, right.y))
            }
        }

        fun max(a: PlanePoint, vararg remainingPoints: PlanePoint): PlanePoint {
            return remainingPoints.fold(a) { left, right -> // retain the bigger value between left & right
                PlanePoint(max(left.x, right.x), max(left.y, right.y))
            }
        }
    }
}

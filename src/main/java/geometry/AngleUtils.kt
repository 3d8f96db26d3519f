package geometry

/**
 * Angles in degrees.
 */
object AngleUtils {
    /**
     * The signed turn from one bearing to another along the shorter way round, in -180 until 180: from
     * 350 to 10 it is 20, from 10 to 350 it is -20.
     */
    fun shortestDelta(from: Double, to: Double): Double = ((to - from) % 360.0 + 540.0) % 360.0 - 180.0
}

/*
 * Linear blend of one channel: from 0.2 to 0.6 at t = 0.5 gives 0.4.
 */
package interpolation

/**
 * Interpolates one colour channel: t = 0 gives from, t = 1 gives to.
 */
object ColorInterpolator {
    fun interpolate(from: Float, to: Float, t: Float): Float = from + (to - from) * t
}

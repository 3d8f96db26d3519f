/*
 * Holds the 4-component results of matrix transforms until they are divided back into 3-D points.
 */
package vector

/**
 * Homogeneous 4-D vector; dividing by w brings a projected point back to 3-D space.
 */
data class Homogeneous4(val x: Float, val y: Float, val z: Float, val w: Float) {
    constructor(vector: Vector3, w: Float) : this(vector.x, vector.y, vector.z, w)

    /**
     * w is divided as well, so dividing by w leaves w at 1: (2, 4, 6, 2) divided by 2 gives (1, 2,
     * 3, 1).
     */
    fun divide(scalar: Float) = Homogeneous4(x / scalar, y / scalar, z / scalar, w / scalar)

    /**
     * Subtracts each component, w included.
     */
    operator fun minus(other: Homogeneous4) = Homogeneous4(x - other.x, y - other.y, z - other.z, w - other.w)

    /** Drops w without dividing. */
    fun toVector3() = Vector3(x, y, z)
}

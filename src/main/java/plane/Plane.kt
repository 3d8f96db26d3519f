package plane

import graphics.triangle.Triangle
import vector.Vector3

/**
 * Plane of the points p with normal · p + distance = 0; distance(p) is positive on the side the
 * normal points to.
 */
data class Plane(val normal: Vector3, val distance: Float) {
    /**
     * The plane through the triangle's corners, its normal following their winding (a, b, c
     * counter-clockwise seen from the positive side).
     */
    constructor(triangle: Triangle) : this(
        (triangle.b - triangle.a).cross(triangle.c - triangle.a).normalize(),
        triangle.a,
    )

    private constructor(normal: Vector3, point: Vector3) : this(normal, -normal.dot(point))

    fun distance(point: Vector3): Float = normal.dot(point) + distance
}

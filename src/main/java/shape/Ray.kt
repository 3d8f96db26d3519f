/*
 * Finds where two lines in the plane cross, by solving origin + t·direction against the other line
 * with 2-D cross products.
 */
package shape

import io.attractions.maplayr.model.geometry.vector.Vector2
import kotlin.math.abs

/**
 * A line in the plane through origin along direction, for joining the offset edges of a stroke.
 */
class Ray(private val origin: Vector2, private val direction: Vector2) {
    /**
     * Where the two lines cross, or null when they are parallel.
     */
    fun intersect(other: Ray): Vector2? {
        // This is the cross product of the two directions, and it is zero exactly when they are
        // parallel. The threshold is absolute, so it depends on the lengths of the direction
        // vectors.
        val denominator = direction.x * other.direction.y - direction.y * other.direction.x
        if (abs(denominator) < 1e-12f) return null
        val delta = other.origin.subtract(origin)
        // Example: a ray from (0,0) along (1,0) and one from (2,-1) along (0,1) give denominator
        // 1, delta (2,-1) and t = 2, so they meet at (2,0). t may be negative, so the crossing can
        // lie behind origin.
        val t = (delta.x * other.direction.y - delta.y * other.direction.x) / denominator
        return origin.add(direction.scale(t))
    }
}

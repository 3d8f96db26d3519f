package geometry

import plane.Plane
import vector.Vector3
import vector.dot

data class Ray(var position: Vector3, var direction: Vector3) {
    /**
     * Compute the intersection between this ray and the given plane.
     */
    fun intersect(plane: Plane): Vector3 {
        // Assumes the plane passes through the origin along its normal. If the direction is
        // parallel to the plane, the dot product is zero and factor becomes infinite or NaN.
        val factor: Float = -position.dot(plane.normal) / direction.dot(plane.normal)
        val offset: Vector3 = direction.scale(factor)
        return position.plus(offset)
    }
}

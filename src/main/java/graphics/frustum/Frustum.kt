/*
 * Culls axis-aligned boxes against a view frustum. The constructor inverts the view-projection
 * matrix once, maps the eight corners of the ±1 cube back through it and builds six planes from
 * corner triangles. PlaneSet makes the planes iterable, and isBoxVisible checks a box against each
 * in turn. A new Frustum is needed whenever the matrix changes.
 */
package graphics.frustum

import app.geometry.matrix.Matrix4
import plane.Plane
import graphics.triangle.Triangle
import vector.Vector3
import vector.max
import vector.min

class Frustum(
    viewProjectionMatrix: Matrix4
) {
    private val planes: PlaneSet = run {
        val inverseMatrix = viewProjectionMatrix.invert()
        val nbl = Vector3(-1f, -1f, +1f).transform(inverseMatrix) // Near Bottom Left
        val nbr = Vector3(+1f, -1f, +1f).transform(inverseMatrix) // Near Bottom Right
        val ntl = Vector3(-1f, +1f, +1f).transform(inverseMatrix) // Near Top Left
        val ntr = Vector3(+1f, +1f, +1f).transform(inverseMatrix) // Near Top Right
        val fbl = Vector3(-1f, -1f, -1f).transform(inverseMatrix) // Far Bottom Left
        val fbr = Vector3(+1f, -1f, -1f).transform(inverseMatrix) // Far Bottom Right
        val ftl = Vector3(-1f, +1f, -1f).transform(inverseMatrix) // Far Top Left
        val ftr = Vector3(+1f, +1f, -1f).transform(inverseMatrix) // Far Top Right

        PlaneSet(
            left = Plane(Triangle(nbl, fbl, ntl)),
            right = Plane(Triangle(fbr, nbr, ntr)),
            top = Plane(Triangle(ftl, ftr, ntl)),
            bottom = Plane(Triangle(fbr, fbl, nbl)),
            near = Plane(Triangle(ftl, fbl, fbr)),
            far = Plane(Triangle(nbr, nbl, ntl)),
        )
    }

    fun isBoxVisible(boxMinPoint: Vector3, boxMaxPoint: Vector3): Boolean {
        // Taking min and max of the two corners lets callers pass them in either order.
        val actualMinPoint = min(boxMinPoint, boxMaxPoint)
        val actualMaxPoint = max(boxMinPoint, boxMaxPoint)

        for (plane in planes) {
            val frustumNormal = plane.normal

            // Pick the box corner furthest along the plane normal: the maximum coordinate where the normal component is non-negative, otherwise the minimum
            val point = Vector3(
                if (frustumNormal.x >= 0.0f) actualMaxPoint.x else actualMinPoint.x,
                if (frustumNormal.y >= 0.0f) actualMaxPoint.y else actualMinPoint.y,
                if (frustumNormal.z >= 0.0f) actualMaxPoint.z else actualMinPoint.z,
            )

            // For normal (0.5, -1, 0) and box (0,0,0)-(2,2,2), the corner picked above is (2, 0,
            // 2); a zero component takes the maximum.
            val stuff = plane.distance(point)

            // A distance of exactly zero rejects the box, and the first plane that fails ends the
            // loop, so later planes go untested.
            if (stuff > 0) {
                continue
            } else {
                return false
            }
        }

        // Reached only when the chosen corner lies strictly on the positive side of all six
        // planes.
        return true
    }

    private class PlaneSet(
        val left: Plane,
        val right: Plane,
        val top: Plane,
        val bottom: Plane,
        val near: Plane,
        val far: Plane,
    ) : Iterable<Plane> {
        /**
         * Each call starts a new index at 0, so the planes can be iterated any number of times in
         * the order left, right, top, bottom, near, far.
         */
        override fun iterator(): Iterator<Plane> {
            return object : Iterator<Plane> {
                var index: Int = 0

                override fun next(): Plane {
                    val currentIndex = this.index++

                    return when (currentIndex) {
                        0 -> left
                        1 -> right
                        2 -> top
                        3 -> bottom
                        4 -> near
                        else -> far // should be 5
                    }
                }

                override fun hasNext(): Boolean {
                    // Allows indices 0 through 5, exactly six next() calls.
                    return index <= 5
                }
            }
        }
    }
}

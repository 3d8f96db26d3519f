/*
 * Delegates to the frustum's box test, with min and max as opposite corners of the box.
 */
package app.viewport

import graphics.frustum.Frustum
import vector.Vector3

/**
 * Tells whether a box of world space (a tile) can be seen in the frame's view volume.
 */
class ViewportChecker(private val frustum: Frustum) {
    fun intersects(min: Vector3, max: Vector3): Boolean = frustum.isBoxVisible(min, max)
}

/*
 * Holds the left and right offset directions at a path point.
 */
package shape

import io.attractions.maplayr.model.geometry.vector.Vector2

class Normals(val left: Vector2, val right: Vector2)

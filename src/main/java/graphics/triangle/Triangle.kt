package graphics.triangle

import vector.Vector3

/**
 * Three corners, in winding order.
 */
data class Triangle(val a: Vector3, val b: Vector3, val c: Vector3)

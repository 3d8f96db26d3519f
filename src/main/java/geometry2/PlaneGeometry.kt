package geometry2

/**
 * Computes the z-component of the cross product between the vectors a->b and a->c.
 *
 * When c lies to the left of ab, cross(a,b,c) will be positive. At the other extreme, if c lies to the right of ab, cross(a,b,c) is negative. If its zero then c lies on the line through a and b.
 *
 */
fun cross(a: PlanePoint, b: PlanePoint, c: PlanePoint): Double = (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x)

/**
 * The plane operations under one name, for callers that write PlaneGeometry.cross(...).
 */
object PlaneGeometry {
    fun cross(a: PlanePoint, b: PlanePoint, c: PlanePoint): Double = geometry2.cross(a, b, c)
}

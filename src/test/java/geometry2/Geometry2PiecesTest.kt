/*
 * Unit tests for PlanePoint and the cross function. The sign of cross tells which side of the line
 * from a to b a point lies on, and cross is zero when the point is on that line. min and max work
 * on each coordinate separately. Subtraction, addition, division and length behave as
 * two-dimensional vector arithmetic.
 */
package geometry2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class Geometry2PiecesTest {

    private fun assertPoint(x: Double, y: Double, p: PlanePoint) {
        assertEquals(x, p.x, 1e-9)
        assertEquals(y, p.y, 1e-9)
    }

    @Test
    fun crossSaysWhichSideOfALineAPointLies() {
        val a = PlanePoint(0.0, 0.0)
        val b = PlanePoint(2.0, 0.0)

        assertTrue(PlaneGeometry.cross(a, b, PlanePoint(1.0, 1.0)) > 0.0)
        // Calls the top-level cross rather than PlaneGeometry.cross; the sign checks apply to
        // both.
        assertTrue(cross(a, b, PlanePoint(1.0, -1.0)) < 0.0)
        assertEquals(0.0, PlaneGeometry.cross(a, b, PlanePoint(5.0, 0.0)), 0.0)
    }

    @Test
    fun boundsAreTakenPerComponent() {
        val a = PlanePoint(1.0, 5.0)
        val b = PlanePoint(3.0, 2.0)

        assertPoint(1.0, 2.0, PlanePoint.min(a, b))
        assertPoint(3.0, 5.0, PlanePoint.max(a, b))
        // With a single argument, min returns that point's own coordinates.
        assertPoint(1.0, 5.0, PlanePoint.min(a))
    }

    @Test
    fun vectorArithmeticAndLength() {
        val p = PlanePoint(4.0, 6.0) - PlanePoint(1.0, 2.0)

        assertPoint(3.0, 4.0, p)
        // (3, 4) has length 5 and squared length 25, the 3-4-5 right triangle.
        assertEquals(5.0, p.length(), 1e-9)
        assertEquals(25.0, p.lengthSquared(), 1e-9)
        assertPoint(5.0, 6.0, p + PlanePoint(2.0, 2.0))
        assertPoint(1.5, 2.0, p / 2.0)
    }
}

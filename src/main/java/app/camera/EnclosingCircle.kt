/*
 * Finds the smallest circle around a set of geographic coordinates and reports it as a geographic
 * center and a span. enclosingCircle projects the coordinates to plane points, shuffles them and
 * grows a circle incrementally: each point outside the current circle restarts the search through
 * smallestEnclosing with that point fixed on the boundary, which calls circleWithBoundary once a
 * second boundary point is needed. Circles come from two points as a diameter or from three as a
 * circumcircle, all in plane coordinates of the private Circle type. Only the final circle is
 * projected back, with its span taken as twice a geographic radius.
 */
package app.camera

import geometry2.PlaneGeometry
import geometry2.PlanePoint
import projection.MapProjection
import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import kotlin.math.max

/**
 * The span is a diameter, in whatever units GeographicCoordinate.distanceTo returns.
 */
data class EnclosingCircle(
    val center: GeographicCoordinate,
    val span: Double
) {

    /**
     * Lives in projected plane coordinates; its radius is in plane units, not geographic distance.
     */
    private data class Circle(
        val center: PlanePoint,
        val radius: Double
    ) {

        companion object factory {

            /**
             * Keeps a circle passing through boundaryPoint; each point found outside it becomes a
             * second boundary point, and the circle is rebuilt over only the points before it,
             * since later points are checked as the scan goes on.
             */
            fun smallestEnclosing(
                boundaryPoint: PlanePoint,
                remainingPoints: List<PlanePoint>
            ): Circle {
                var circle = Circle(boundaryPoint, 0.0)
                remainingPoints.forEachIndexed { i, point ->
                    if (!circle.contains(point)) {
                        // A zero radius means every earlier point coincided with boundaryPoint, so
                        // the diameter circle already covers them and no rescan is needed.
                        circle = if (circle.radius == 0.0) {
                            circleFromDiameter(
                                from = boundaryPoint,
                                to = point
                            )
                        } else {
                            circleWithBoundary(
                                boundaryPoint0 = boundaryPoint,
                                boundaryPoint1 = point,
                                remainingPoints = remainingPoints.subList(0, i)
                            )
                        }
                    }
                }
                return circle
            }

            /**
             * Starts from the circle with both boundary points as a diameter; only points outside
             * it force a circumcircle through the pair and that point.
             */
            fun circleWithBoundary(
                boundaryPoint0: PlanePoint,
                boundaryPoint1: PlanePoint,
                remainingPoints: List<PlanePoint>
            ): Circle {
                var circle: Circle = circleFromDiameter(boundaryPoint0, boundaryPoint1)
                // best circumcircle found on each side of the line through both boundary points
                var circle0: Circle? = null
                var circle1: Circle? = null
                for (point in remainingPoints) {
                    if (!circle.contains(point)) {
                        val side = PlaneGeometry.cross(boundaryPoint0, boundaryPoint1, point)
                        val candidateCircle = circumcircle(boundaryPoint0, boundaryPoint1, point)
                        if (candidateCircle != null) {
                            // On the positive side the candidate whose center has the largest
                            // cross value is kept, on the negative side the smallest, because the
                            // circle through the pair whose center lies furthest toward a side
                            // encloses all of that side's candidates.
                            if (side > 0.0 && (circle0 == null || PlaneGeometry.cross(boundaryPoint0, boundaryPoint1, candidateCircle.center) > PlaneGeometry.cross(boundaryPoint0, boundaryPoint1, circle0.center))) {
                                circle0 = candidateCircle
                            } else if (side < 0.0 && (circle1 == null || PlaneGeometry.cross(boundaryPoint0, boundaryPoint1, candidateCircle.center) < PlaneGeometry.cross(boundaryPoint0, boundaryPoint1, circle1.center))) {
                                circle1 = candidateCircle
                            }
                        }
                    }
                }
                // The smaller of the two side candidates wins; with no candidates every point
                // already lay inside the diameter circle.
                circle = if (circle0 != null && circle1 != null) {
                    if (circle0.radius <= circle1.radius) {
                        circle0
                    } else {
                        circle1
                    }
                } else if (circle0 == null && circle1 != null) {
                    circle1
                } else if (circle0 != null && circle1 == null) {
                    circle0
                } else {
                    circle
                }
                return circle
            }

            fun circleFromDiameter(
                from: PlanePoint,
                to: PlanePoint
            ): Circle {
                // For (0,0) and (4,0) this gives center (2,0) and radius 2.
                val center = (from.plus(to)).div(2.0)
                // Taking the larger distance makes contains hold at both endpoints even when
                // rounding makes the two distances differ.
                val radius = max(from.minus(center).length(), to.minus(center).length())
                return Circle(center, radius)
            }

            fun circumcircle(
                a: PlanePoint,
                b: PlanePoint,
                c: PlanePoint
            ): Circle? {
                // midpoint of the component-wise bounds of the three vertices
                val origin = PlanePoint.min(a, b, c)
                    .plus(PlanePoint.max(a, b, c))
                    .div(2.0)

                // vertices relative to the origin
                val firstVertex = a.minus(origin)
                val secondVertex = b.minus(origin)
                val thirdVertex = c.minus(origin)

                // Working relative to the bounding-box midpoint keeps the products small and
                // limits rounding; e.g. a=(0,0), b=(2,0), c=(0,2) give origin (1,1), vertices
                // (-1,-1), (1,-1), (-1,1), determinant 8 and both numerators 0, so the center is
                // (1,1) and the radius √2.
                val determinant = (firstVertex.x * (secondVertex.y - thirdVertex.y) +
                    secondVertex.x * (thirdVertex.y - firstVertex.y) +
                    thirdVertex.x * (firstVertex.y - secondVertex.y)) * 2.0
                val determinant3 = (firstVertex.lengthSquared() * (secondVertex.y - thirdVertex.y) +
                    secondVertex.lengthSquared() * (thirdVertex.y - firstVertex.y) +
                    thirdVertex.lengthSquared() * (firstVertex.y - secondVertex.y))
                val determinant4 = (firstVertex.lengthSquared() * (thirdVertex.x - secondVertex.x) +
                    secondVertex.lengthSquared() * (firstVertex.x - thirdVertex.x) +
                    thirdVertex.lengthSquared() * (secondVertex.x - firstVertex.x))

                // collinear vertices have no circumcircle
                if (determinant == 0.0) {
                    return null
                }

                // the center and radius of the computed circumcircle.
                val center = PlanePoint(
                    origin.x + determinant3 / determinant,
                    origin.y + determinant4 / determinant
                )
                val firstRadius = a.minus(center).length()
                val secondRadius = b.minus(center).length()
                val thirdRadius = c.minus(center).length()
                // The largest of the three distances keeps all three vertices inside under
                // contains despite rounding.
                val radius =  max(firstRadius, max(secondRadius, thirdRadius))
                return Circle(center, radius)
            }
        }

        /**
         * The edge counts as inside and there is no tolerance, so a point exactly on the boundary
         * needs no rebuild.
         */
        fun contains(point: PlanePoint) = point.minus(center).length() <= radius
    }

    companion object factory {

        /**
         * An empty list returns null; a single coordinate gives a zero-radius circle and span 0.
         */
        fun enclosingCircle(
            coordinates: List<GeographicCoordinate>,
            projection: MapProjection
        ): EnclosingCircle? {
            // Random order keeps the expected work of the incremental search linear whatever order
            // the caller supplies.
            val points = coordinates.map {
                PlanePoint(
                    projection.project(it)
                )
            }.shuffled()
            var circle: Circle? = null
            for ((i, point) in points.withIndex()) {
                // An outside point must lie on the boundary of the smallest circle over the points
                // so far, so the circle is rebuilt with it fixed there.
                if (circle == null || !circle.contains(point)) {
                    circle = Circle.smallestEnclosing(
                        boundaryPoint = point,
                        remainingPoints = points.subList(0, i)
                    )
                }
            }
            return circle?.let {
                val center = projection.unproject(MapPoint(it.center.x, it.center.y))
                // The radius is converted by unprojecting a point one radius along the plane x
                // axis and measuring from the unprojected center.
                val point = projection.unproject(MapPoint(it.center.x + it.radius, it.center.y))
                EnclosingCircle(
                    center = center,
                    span = center.distanceTo(point) * 2.0
                )
            }
        }
    }
}

/*
 * Turns one map subpath into a triangle mesh for a stroked outline. buildMesh picks a root tile
 * from the subpath's bounding box. ProjectedSubpath converts the points into that tile's space and
 * flattens Bézier curves into short runs. buildMesh then walks the resulting vertices, emitting a
 * semicircular start cap, a quad per piece with a mitred or rounded corner at each join, and a
 * semicircular end cap. Each vertex is a centre point plus an offset direction, so the stroke
 * width is not baked in and is supplied at draw time. Index bookkeeping (previousLeftIndex,
 * previousRightIndex, leftIndex) is threaded through the loop, so each join's triangles depend on
 * the exact order in which vertices are appended.
 */
package shape

import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.geometry.vector.Vector2
import io.attractions.maplayr.model.map.tile.TileIndex
import io.attractions.maplayr.model.routes.Path2
import io.attractions.maplayr.model.routes.Path2.Subpath.Segment.BezierCurve
import io.attractions.maplayr.model.routes.Path2.Subpath.Segment.Line
import memory.GarbageCollector
import mesh.Mesh
import units.DpUtils
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Builds triangle meshes outlining projected subpaths, with round caps at both ends.
 */
object OutlineMesher {
    fun buildMesh(
        garbageCollector: GarbageCollector,
        subpath: Path2.Subpath
    ): MeshAndRootTile {
        // Create a bounding box
        var topLeft = subpath.startingPosition
        var bottomRight = subpath.startingPosition

        // Only the starting position and each segment's destination extend the box; Bézier control
        // points are not included, so a curve may bulge past it.
        subpath.segments.forEach { segment ->
            topLeft = MapPoint(
                min(topLeft.x, segment.destination.x),
                min(topLeft.y, segment.destination.y)
            )
            bottomRight = MapPoint(
                max(bottomRight.x, segment.destination.x),
                max(bottomRight.y, segment.destination.y)
            )
        }

        // Vector from topLeft to bottomRight, so both components are zero or positive and this max
        // is the larger side of the box.
        val maxSpatialExtent = bottomRight.vectorFrom(topLeft).run { max(x, y) }
        // The natural log of the larger side picks the depth: a side of 0.01 gives -ln(0.01) ≈
        // 4.6, truncated to 4, while any side of 1 or more gives a negative value that is clamped
        // to 0.
        val depth = if (maxSpatialExtent > 0.0) {
            max(
                0.0,
                -ln(maxSpatialExtent)
            ).toInt()
        } else {
            // A zero extent (every point equal to the start, or no segments) has no logarithm, so
            // a fixed depth of 20 is used.
            20
        }
        val scale = DpUtils.scaleAtDepth(depth)
        // Tile coordinates come from topLeft scaled and truncated with toInt, so projected points
        // are measured from that tile's corner in the same scaled units.
        val rootTile = TileIndex(depth, (topLeft.x * scale).toInt(), (topLeft.y * scale).toInt())

        // Projects a map point into the space of the root tile
        val getMercatorPoint: (point: MapPoint) -> Vector2 = { point ->
            Vector2((point * scale).vectorFrom(MapPoint(rootTile.x.toDouble(), rootTile.y.toDouble())))
        }

        // Each entry is (centre point, offset direction); the second member is written after the
        // first in the buffer and is multiplied by the line width at draw time.
        val vertices = mutableListOf<Pair<Vector2, Vector2>>()
        // PI/63 splits a half turn into 63 equal steps, so a cap of 64 points spans exactly from
        // one normal to the opposite one.
        val deltaTheta = PI / (2 * 32 - 1).toFloat()
        val indices = mutableListOf<Int>()

        val projectedSubpath = ProjectedSubpath(subpath, getMercatorPoint)
        val start = projectedSubpath.start
        // JoinVertex equality compares destinations only, so consecutive points that project to
        // the same place collapse into one, keeping the first one's join type.
        val projectedSegments = projectedSubpath.vertices.removeConsecutiveDuplicates()

        if (projectedSegments.isEmpty()) {
            // We're not going to draw anything at all
            return MeshAndRootTile(
                Mesh(garbageCollector, floatArrayOf(), shortArrayOf()),
                rootTile
            )
        }

        var previous = start
        var current = projectedSegments[0].destination
        var previousNormals = offsetNormals(previous, current)
        // Left minus right is twice the left normal, so theta1 is the angle of the first piece's
        // left normal.
        val previousTangent = previousNormals.left.subtract(previousNormals.right)
        // Starting cap
        var theta1 = atan2(previousTangent.y, previousTangent.x)

        // With quality 64, arcVertices yields 62 points at theta1 + k*PI/63 for k = 1..62,
        // sweeping from the left normal through the backward direction toward the right one; the
        // two endpoints are the vertices added after the fan.
        val mesh1 =
            arcVertices(64, deltaTheta, start, theta1)
        val indexOffset = mesh1.size
        vertices.addAll(mesh1)

        // Indices 62 and 63 are the left and right vertices appended just below; each triangle
        // joins arc point k, its predecessor (the left vertex for k = 0) and the right vertex,
        // fanning the half disc around index 63.
        val cap1Indices: List<Int> = (0 until indexOffset).flatMap { index ->
            listOf(
                index,
                when (index) {
                    0 -> indexOffset // Wrap around
                    else -> index - 1
                },
                indexOffset + 1
            )
        }
        indices.addAll(cap1Indices)

        // Add the ends of the segments
        vertices.add(Pair(previous, previousNormals.left))
        vertices.add(Pair(previous, previousNormals.right))
        // These track the left and right vertices that the next quad must connect to.
        var previousLeftIndex = indexOffset
        var previousRightIndex = indexOffset + 1

        // Add vertices for each segment.
        projectedSegments.forEachIndexed { i, segment ->
            if (i == 0) {
                // The first piece needs no join: its start vertices were added above, and its end
                // is handled by the next iteration or by the end cap.
                return@forEachIndexed
            }

            // Add indices to connect to the previous segment
            var leftIndex = vertices.size

            // Two triangles join the previous left/right pair to the pair this join appends at
            // leftIndex and leftIndex + 1, in each branch below.
            indices.addAll(
                listOf(
                    previousLeftIndex,
                    leftIndex,
                    previousRightIndex,
                    previousRightIndex,
                    leftIndex,
                    leftIndex + 1
                )
            )
            // This is set before the join is built because both round branches read it: one uses
            // it as the first outer vertex of its fan, the other as the fan's pivot.
            previousRightIndex = leftIndex + 1

            val nextPoint = segment.destination
            val nextNormals = offsetNormals(current, nextPoint)

            val segment1 = current.subtract(previous)
            val segment2 = nextPoint.subtract(current)
            val prevOffset = previous.add(previousNormals.left)
            // ray1 and ray2 run along the previous piece, offset to its left and right; ray3 and
            // ray4 do the same for the next piece from current. Intersecting matching sides gives
            // the corner where the two offset edges meet.
            val ray1 = Ray(prevOffset, segment1)
            val ray2 = Ray(
                previous.add(previousNormals.right),
                segment1
            )
            val ray3 = Ray(current.add(nextNormals.left), segment2)
            val ray4 = Ray(
                current.add(nextNormals.right),
                segment2
            )

            // The join type comes from the vertex being drawn to, so it governs the corner at
            // current, where that piece begins.
            when (segment.join) {
                ProjectedSubpath.JoinType.MITER -> {
                    // Offsets here are intersection points relative to current, so at sharp
                    // corners they are longer than the unit normals; when there is no
                    // intersection, the next piece's plain normal is used.
                    val leftStart = ray1.intersect(ray3) ?: current.add(nextNormals.left)
                    val leftEnd = ray2.intersect(ray4) ?: current.add(nextNormals.right)
                    val leftStartNormal = leftStart.subtract(current)
                    val leftEndNormal = leftEnd.subtract(current)
                    val normals = Normals(leftStartNormal, leftEndNormal)

                    vertices.add(Pair(current, normals.left))
                    vertices.add(Pair(current, normals.right))
                    previousNormals = nextNormals
                }
                ProjectedSubpath.JoinType.ROUND -> {
                    val pathSegment1 = current.subtract(previous)
                    val pathSegment2 = nextPoint.subtract(current)
                    val segment1Angle = atan2(pathSegment1.y, pathSegment1.x)
                    // wrapAngle brings the turn into [-PI, PI), so a turn from 170° to -170° reads
                    // as +20° rather than -340°.
                    val angleDelta = wrapAngle(
                        atan2(
                            pathSegment2.y,
                            pathSegment2.x
                        ) - segment1Angle
                    )

                    // A positive turn rotates toward the left normal, so the left edges form the
                    // inner side and meet at their intersection, while the right side gets the
                    // rounded fill.
                    if (angleDelta > 0) { // Clockwise
                        // Choose the left intersection as the inner vertex towards the next point
                        val leftEnd =
                            ray1.intersect(ray3) ?: current.add(nextNormals.left)

                        vertices.add(Pair(current, leftEnd.subtract(current)))
                        vertices.add(Pair(current, previousNormals.right))

                        // There is one step per PI/63 of turn: a quarter turn gives (PI/2)/(PI/63)
                        // = 31.5, truncated to 31, and even a tiny turn gets at least 1.
                        val quality = max(1, (angleDelta / deltaTheta).toInt())
                        val arcVertices = (1 until quality).map { j ->
                            val t = segment1Angle + (PI / 2).toFloat() + (quality - j).toFloat() / quality * angleDelta
                            return@map Pair(
                                current,
                                Vector2(
                                    cos(-t),
                                    sin(-t)
                                )
                            )
                        }
                        // After this, the outer run is the previous right vertex at leftIndex + 1,
                        // the quality - 1 arc points, and the next right vertex at leftIndex +
                        // quality + 1; the fan below joins consecutive outer vertices to the inner
                        // one at leftIndex.
                        vertices.addAll(arcVertices)

                        // Add indices for these new vertices
                        indices.addAll(
                            (0 until quality).flatMap { j ->
                                listOf(
                                    previousRightIndex + j,
                                    leftIndex,
                                    leftIndex + 2 + j
                                )
                            }
                        )
                        // The next quad continues from the next piece's right vertex, whose index
                        // is fixed here before that vertex is appended just below.
                        previousRightIndex = leftIndex + quality + 1

                        vertices.add(Pair(current, nextNormals.right))

                        previousNormals = nextNormals
                    } else { // Counter clockwise (<=)
                        // A turn of zero or less puts the inner corner on the right, where the
                        // right-side offset edges meet, and the rounded fill goes on the left.
                        val leftEnd =
                            ray2.intersect(ray4) ?: current.add(nextNormals.right)
                        val leftEndNormal = leftEnd.subtract(current)

                        vertices.add(Pair(current, previousNormals.left))
                        vertices.add(Pair(current, leftEndNormal))

                        // angleDelta is zero or negative here, so the truncated ratio is negated:
                        // a turn of -PI/2 gives -31.5, truncated to -31, then 31.
                        val quality = max(1, -(angleDelta / deltaTheta).toInt())
                        // Arc points start at the previous left normal's angle, segment1Angle +
                        // PI/2, and step by angleDelta/quality toward the next left normal,
                        // excluding both ends.
                        val arcVertices = (1 until quality).map { j ->
                            val theta2 = segment1Angle + (PI / 2).toFloat() + j.toFloat() / quality * angleDelta
                            return@map Pair(
                                current,
                                Vector2(
                                    cos(theta2),
                                    sin(theta2)
                                )
                            )
                        }
                        // The fan below pivots on the inner vertex at leftIndex + 1, and its outer
                        // run is leftIndex followed by leftIndex + 2 onward, which is why j = 0
                        // skips the pivot's own slot.
                        vertices.addAll(arcVertices)

                        // Add indices for these new vertices
                        indices.addAll(
                            (0 until quality).flatMap { j ->
                                listOf(
                                    leftIndex + (if (j == 0) 0 else 1) + j,
                                    leftIndex + 2 + j,
                                    previousRightIndex
                                )
                            }
                        )
                        // leftIndex now names the next left vertex appended below, while
                        // previousRightIndex stays on the inner vertex, so the next quad starts
                        // from that pair.
                        leftIndex += quality + 1

                        vertices.add(Pair(current, nextNormals.left))

                        previousNormals = nextNormals
                    }
                }
            }

            // The join's outgoing pair becomes the next quad's start, and the point window slides
            // one piece forward.
            previousLeftIndex = leftIndex
            previous = current
            current = nextPoint
        }

        // Ending cap
        val endIndex = vertices.size

        // endIndex and endIndex + 1 are the left and right vertices at the final point, appended
        // just below; this quad closes the last piece.
        indices.addAll(
            listOf(
                previousLeftIndex,
                endIndex,
                previousRightIndex,
                previousRightIndex,
                endIndex,
                endIndex + 1
            )
        )

        val start1 = previousNormals.left
        vertices.add(Pair(current, start1))
        vertices.add(
            Pair(
                current,
                previousNormals.right
            )
        )
        // Right minus left points along the right normal, so the end cap starts there.
        val widthVector = previousNormals.right.subtract(previousNormals.left)
        // Ending cap
        theta1 = atan2(widthVector.y, widthVector.x)

        // Sweeping PI from the right normal passes through the forward direction to the left
        // normal, so this cap bulges past the end; its 62 points take indices endIndex + 2 onward.
        val mesh2 =
            arcVertices(64, deltaTheta, current, theta1)
        val indexOffset2 = mesh2.size
        vertices.addAll(mesh2)

        // Add indices for these new vertices
        val cap2Indices: List<Int> = (0 until indexOffset2).flatMap { index ->
            listOf(
                endIndex + 2 + index,
                endIndex + 1 + index,
                endIndex
            )
        }
        // Each cap triangle joins arc point k, its predecessor (the right vertex at endIndex + 1
        // for k = 0) and the left vertex at endIndex.
        indices.addAll(cap2Indices)

        // Each vertex takes four floats, centre x and y followed by offset x and y, matching the
        // 16-byte stride the renderer uses.
        val floatBuffer = vertices.flatMap {
            listOf(it.first.x, it.first.y, it.second.x, it.second.y)
        }.toFloatArray()
        // toShort keeps the low 16 bits, and the renderer reads indices as unsigned shorts, so
        // indices above 65535 would not survive the conversion.
        val shortBuffer = indices.map { it.toShort() }.toShortArray()

        return MeshAndRootTile(
            Mesh(garbageCollector, floatBuffer, shortBuffer),
            rootTile
        )
    }

    /**
     * Maps any angle into [-PI, PI): 3PI/2 becomes 5PI/2 after the shift, PI/2 after the remainder
     * and -PI/2 after shifting back; negative remainders are first moved up by 2PI.
     */
    private fun wrapAngle(angle: Float): Float {
        val wrapped = floatMod(angle + PI.toFloat(), 2 * PI.toFloat())
        return (if (wrapped < 0) wrapped + 2 * PI.toFloat() else wrapped) - PI.toFloat()
    }

    private fun truncateTowardZero(value: Float): Float = if (value < 0.0f) ceil(value) else floor(value)

    // Remainder with the sign of the dividend
    private fun floatMod(value: Float, divisor: Float): Float =
        value - truncateTowardZero(value / divisor) * divisor

    /**
     * Compares neighbours with equals and keeps the first element of each run; an empty list
     * returns empty.
     */
    private fun <T> List<T>.removeConsecutiveDuplicates(): List<T> {
        val result = mutableListOf<T>()
        if (this.isNotEmpty()) {
            result.add(this[0])
            for (i in 1 until this.size) {
                if (this[i] != this[i - 1]) {
                    result.add(this[i])
                }
            }
        }
        return result
    }

    /**
     * Returns quality - 2 points at start + k*deltaTheta for k = 1..quality - 2, each paired with
     * the same centre; both ends of the sweep are left to the caller.
     */
    private fun arcVertices(
        quality: Int,
        deltaTheta: Double,
        around: Vector2,
        start: Float
    ) = (1 until quality - 1).map { index ->
        val theta = (start + index.toFloat() * deltaTheta).toFloat()
        Pair(
            around,
            Vector2(
                cos(theta),
                sin(theta)
            )
        )
    }

    /**
     * Both results are unit vectors perpendicular to the start-to-end direction, left rotated
     * +PI/2 from it and right -PI/2; equal points give angle 0, so left is roughly (0, 1).
     */
    private fun offsetNormals(start: Vector2, end: Vector2): Normals {
        val theta =
            atan2(
                (end.y - start.y),
                (end.x - start.x)
            )

        // Left vector is up, right is down
        val left = Vector2(
            cos(theta + (PI / 2).toFloat()),
            sin(theta + (PI / 2).toFloat())
        )
        val right = Vector2(
            cos(theta - (PI / 2).toFloat()),
            sin(theta - (PI / 2).toFloat())
        )

        return Normals(left, right)
    }

    // A subpath projected into root tile space, with curves subdivided into join vertices.
    private class ProjectedSubpath(
        subpath: Path2.Subpath,
        private val projection: (MapPoint) -> Vector2
    ) {
        // Join vertices are used as segment origin:destination pairs for drawing.
        class JoinVertex(
            val destination: Vector2,
            val join: JoinType
        ) {

            /**
             * Only destination counts; the join type is ignored when comparing.
             */
            override fun equals(other: Any?): Boolean {
                if (other !is JoinVertex) {
                    return false
                }

                return destination == other.destination
            }
        }

        enum class JoinType {
            MITER,
            ROUND
        }

        /**
         * Splits the cubic at its midpoint recursively and returns the points after start, ending
         * with destination; start itself is never included.
         */
        private fun subdivideCurve(
            start: Vector2,
            cp1: Vector2,
            cp2: Vector2,
            destination: Vector2,
            skipCurveThreshold: Float = (2.0 * PI / 128).toFloat(),
            maxDepth: Int = 6
        ): List<Vector2> {
            // Depth 6 caps the output at 2^6 = 64 points per curve.
            if (maxDepth <= 0) {
                return listOf(destination)
            }

            // Angle between (start-to-cp1, cp1-to-cp2) and (cp1–>cp2, cp2-to-destination)
            if (abs(turnAngle(start, cp1, cp2)) < skipCurveThreshold &&
                abs(turnAngle(cp1, cp2, destination)) < skipCurveThreshold
            ) {
                // Both control-polygon turns are under 2PI/128, so this piece is treated as a
                // straight line to destination.
                return listOf(destination)
            }

            // This is de Casteljau at t = 0.5: these midpoints give the control points of the two
            // halves, and midPoint lies on the curve.
            val p01 = midpoint(start, cp1)
            val p12 = midpoint(cp1, cp2)
            val p23 = midpoint(cp2, destination)

            val p012 = midpoint(p01, p12)
            val p123 = midpoint(p12, p23)

            val midPoint = midpoint(p012, p123)

            return subdivideCurve(
                start,
                p01,
                p012,
                midPoint,
                skipCurveThreshold,
                maxDepth - 1
            ) + subdivideCurve(
                midPoint,
                p123,
                p23,
                destination,
                skipCurveThreshold,
                maxDepth - 1
            )
        }

        /**
         * Returns the heading change from the first leg to the second, wrapped into [-PI, PI).
         */
        private fun turnAngle(start: Vector2, cp1: Vector2, cp2: Vector2): Float {
            val firstSegment = cp1.subtract(start)
            val secondSegment = cp2.subtract(cp1)
            val firstSegmentAngle = atan2(firstSegment.y, firstSegment.x)
            val secondSegmentAngle = atan2(secondSegment.y, secondSegment.x)

            return OutlineMesher.wrapAngle(secondSegmentAngle - firstSegmentAngle)
        }

        private fun midpoint(a: Vector2, b: Vector2) = a.add(b) / 2.0f

        /**
         * This must be initialised before vertices, because the fold below seeds from this.start
         * and properties initialise in declaration order.
         */
        val start = this.projection(subpath.startingPosition)

        /**
         * The accumulator carries the join vertices so far along with the last projected point,
         * which any following curve needs as its start.
         */
        val vertices = subpath.segments.fold(Pair(this.start, listOf<JoinVertex>())) { accumulator, segment ->
            val vertices = when (segment) {
                is Line -> listOf(
                    JoinVertex(
                        this.projection(segment.destination),
                        JoinType.ROUND
                    )
                )
                is BezierCurve -> {
                    // accumulator.first is already projected, so only the curve's own points pass
                    // through the projection.
                    val subdividedCurve = this.subdivideCurve(
                        accumulator.first,
                        this.projection(segment.cp1),
                        this.projection(segment.cp2),
                        this.projection(segment.destination)
                    )

                    // Only the first point of a curve gets a round join, at the corner where the
                    // curve meets what came before; the corners between its subdivided pieces are
                    // mitred.
                    subdividedCurve.mapIndexed { index, vertex ->
                        JoinVertex(
                            vertex,
                            if (index == 0) {
                                JoinType.ROUND
                            } else {
                                JoinType.MITER
                            }
                        )
                    }
                }
            }

            // subdivideCurve always returns at least destination, so last() has an element for
            // curves as well as for lines.
            Pair(vertices.last().destination, accumulator.second + vertices)
        }.second
    }
}

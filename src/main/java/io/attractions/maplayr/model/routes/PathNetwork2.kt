/*
 * Finds the shortest route from one projected location to the best of several destinations over a
 * path graph and turns it into drawable curves. Origin and destinations are snapped to their
 * nearest graph vertices. A shortest-path finder, built per starting vertex and options and kept
 * in a small LRU cache, picks the end vertex. The route's edges become Bezier segments grouped
 * into subpaths by terrain. Spurs then join the exact origin and destination points to those
 * vertices, and the distance is summed from the traversed edges only.
 */
package io.attractions.maplayr.model.routes

import locations.RouteLocation
import projection.MapProjection
import androidx.collection.LruCache
import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.opengl.level.TerrainId
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Finds routes from a starting location to multiple possible destinations, returning the shortest one.
 */
data class PathNetwork2(
    private val pathGraph: PathGraph,
    private val projection: MapProjection,
) {
    /**
     * Working form of a subpath while the route is built. startingPosition is mutable because
     * extendSegmentsAtStart moves it to the origin point after prepending a spur. Each segment
     * starts where the previous one ends, or at startingPosition for the first.
     */
    private data class MutableSubpath(
        var startingPosition: MapPoint,
        val segments: MutableList<Path2.Subpath.Segment>,
        val terrainId: TerrainId,
    )

    /**
     * Cache key: the same start vertex with equal RouteOptions, compared by data-class equality,
     * reuses one finder.
     */
    private data class ShortestPathTreeKey(
        val startingVertex: Int,
        val routeOptions: RouteOptions,
    )

    /**
     * Holds at most 4 finders across calls; the least recently used is evicted. It is not a
     * constructor property, so it is not part of this class's equals or hashCode.
     */
    private val cache = LruCache<ShortestPathTreeKey, ShortestPathFinder>(4)

    /**
     * Angle at p1 between the rays to p and to p2, in radians from 0 to PI via acos of the
     * normalised dot product. For example, p=(1,0), p1=(0,0), p2=(0,1) gives PI/2.
     */
    private fun angleBetween(p: MapPoint, p1: MapPoint, p2: MapPoint) : Double {
        val v1 = p.vectorFrom(p1)
        val v2 = p2.vectorFrom(p1)
        return acos(v1.dot(v2) / (v1.length * v2.length))
    }

    /**
     * Direction from a to b in radians, measured from the +x axis. For example, a=(0,0), b=(0,1)
     * gives PI/2.
     */
    private fun bearing(a: MapPoint, b: MapPoint) : Double {
        return atan2(b.y - a.y, b.x - a.x)
    }

    /**
     * Create a spur that leads off from connectedVertex to p
     */
    private fun createLeadingSpur(p: MapPoint, terrainId: TerrainId, connectedVertex: Int) : MutableSubpath {
        // For each same-terrain edge at the vertex, takes the control point next to the vertex on
        // the side that leaves it. That is controlPoint1 when the edge starts here, and
        // controlPoint2 when a bidirectional edge ends here. One-way edges arriving here and edges
        // on other terrain are skipped.
        val controlPoints = pathGraph.edgesByVertex[connectedVertex].mapNotNull { edgeIndex ->
            val edge = pathGraph.edges[edgeIndex]
            if (edge.terrainId == terrainId) {
                when {
                    edge.startVertex == connectedVertex -> {
                        edge.controlPoint1
                    }
                    edge.isBidirectional -> {
                        edge.controlPoint2
                    }
                    else -> {
                        null
                    }
                }
            }
            else {
                null
            }
        }
        val vertex = pathGraph.vertices[connectedVertex]
        val p1 = vertex.coordinate
        val firstControlPoint = controlPoints.firstOrNull()
        // Keeps the control point whose direction from the vertex is closest in angle to p, so the
        // spur leaves along the best-aligned edge. The strict comparison keeps the earlier point
        // on ties.
        val cp = when {
            firstControlPoint != null && controlPoints.size > 1 -> {
                var smallestAngle = angleBetween(p, p1, firstControlPoint)
                var angleIndex = 0
                controlPoints.subList(1, controlPoints.size).forEachIndexed { i, controlPoint ->
                    val testAngle = angleBetween(p, p1, controlPoint)
                    if (smallestAngle.compareTo(testAngle) > 0) {
                        smallestAngle = testAngle
                        // Offset by one because the scan runs over subList starting at index 1.
                        angleIndex = i + 1
                    }
                }
                controlPoints[angleIndex]
            }
            firstControlPoint != null -> {
                firstControlPoint
            }
            else -> {
                null
            }
        }
        // The spur starts at the vertex and ends at p. When an edge control point was found, it is
        // used as cp1 and p doubles as cp2. Otherwise a straight line is used.
        return MutableSubpath(
            p1,
            mutableListOf(cp?.let {
                Path2.Subpath.Segment.BezierCurve(cp, p, p)
            } ?: Path2.Subpath.Segment.Line(p)),
            terrainId
        )
    }

    /**
     * Create a spur that leads from p to connectedVertex
     */
    private fun createTrailingSpur(p: MapPoint, terrainId: TerrainId, connectedVertex: Int) : MutableSubpath {
        // Mirror of createLeadingSpur for arriving at the vertex. It uses controlPoint2 of edges
        // ending here, or controlPoint1 of bidirectional edges starting here.
        val controlPoints = pathGraph.edgesByVertex[connectedVertex].mapNotNull { edgeIndex ->
            val edge = pathGraph.edges[edgeIndex]
            if (edge.terrainId == terrainId) {
                when {
                    edge.endVertex == connectedVertex -> {
                        edge.controlPoint2
                    }
                    edge.isBidirectional -> {
                        edge.controlPoint1
                    }
                    else -> {
                        null
                    }
                }
            }
            else {
                null
            }
        }
        val vertex = pathGraph.vertices[connectedVertex]
        val p1 = vertex.coordinate
        val firstControlPoint = controlPoints.firstOrNull()
        val cp = when {
            firstControlPoint != null && controlPoints.size > 1 -> {
                var smallestAngle = angleBetween(p, p1, firstControlPoint)
                var angleIndex = 0
                controlPoints.subList(1, controlPoints.size).forEachIndexed { i, controlPoint ->
                    val testAngle = angleBetween(p, p1, controlPoint)
                    if (smallestAngle.compareTo(testAngle) > 0) {
                        smallestAngle = testAngle
                        angleIndex = i + 1
                    }
                }
                controlPoints[angleIndex]
            }
            firstControlPoint != null -> {
                firstControlPoint
            }
            else -> {
                null
            }
        }
        // The spur runs from p to the vertex, with cp1 at p and the chosen edge control point as
        // cp2. This makes the curve arrive along that edge's tangent.
        return MutableSubpath(
            p,
            mutableListOf(cp?.let {
                Path2.Subpath.Segment.BezierCurve(p, cp, p1)
        } ?: Path2.Subpath.Segment.Line(p1)),
            terrainId
        )
    }

    /**
     * Moves p by distance along bearing. For example, p=(1,1), distance 2, bearing 0 gives (3,1).
     */
    private fun offsetPoint(p : MapPoint, distance: Double, bearing: Double) : MapPoint {
        val x2 = p.x + distance * cos(bearing)
        val y2 = p.y + distance * sin(bearing)
        return MapPoint(x2, y2)
    }

    /**
     * Appends a spur to p at the end of the subpath, dropping the last segment if it would double back.
     */
    private fun extendSegmentsAtEnd(subpath: MutableSubpath, p: MapPoint, options: RouteOptions) {
        // With NONE the subpath is left exactly as the graph produced it.
        if (options.destinationSpurStrategy == RouteOptions.SpurStrategy.NONE) {
            return
        }
        val lastSegment = subpath.segments.lastOrNull()
        var endPosition : MapPoint
        var startPosition = subpath.startingPosition
        var cp : MapPoint
        var bearing2 : Double? = null

        if (lastSegment != null) {
            endPosition = when (lastSegment) {
                is Path2.Subpath.Segment.Line -> {
                    lastSegment.destination
                }
                is Path2.Subpath.Segment.BezierCurve -> {
                    lastSegment.destination
                }
            }

            // startPosition becomes the point where the last segment begins: the previous
            // segment's destination, or the subpath start if there is only one segment.
            startPosition = if (subpath.segments.size >= 2) {
                val beforeEnd = subpath.segments[subpath.segments.size - 2]
                when (beforeEnd) {
                    is Path2.Subpath.Segment.Line -> {
                        beforeEnd.destination
                    }
                    is Path2.Subpath.Segment.BezierCurve -> {
                        beforeEnd.destination
                    }
                }
            } else {
                subpath.startingPosition
            }

            // An angle under 90 degrees at the end vertex means p lies back toward where the last
            // segment came from. The last segment is then removed and the spur starts from that
            // segment's start. bearing2 keeps the removed segment's travel direction.
            if (angleBetween(p, endPosition, startPosition) < (PI / 2.0).toFloat()) {
                bearing2 = when (lastSegment) {
                    is Path2.Subpath.Segment.Line -> {
                        bearing(startPosition, lastSegment.destination)
                    }
                    is Path2.Subpath.Segment.BezierCurve -> {
                        bearing(startPosition, lastSegment.cp2)
                    }
                }
                subpath.segments.removeAt(subpath.segments.lastIndex)
                // If the only segment was removed, the subpath keeps its starting position with an
                // empty segment list. The new spur then becomes its sole segment.
                cp = startPosition
            } else {
                // Otherwise the spur continues from the end vertex. bearing2 is the arriving
                // tangent, which is cp2 to destination for curves.
                cp = endPosition
                bearing2 = when (lastSegment) {
                    is Path2.Subpath.Segment.Line -> {
                        bearing(startPosition, lastSegment.destination)
                    }
                    is Path2.Subpath.Segment.BezierCurve -> {
                        bearing(lastSegment.cp2, lastSegment.destination)
                    }
                }
            }
        } else {
            // An empty subpath has no tangent, so bearing2 stays null and the curve's control
            // point is the start itself.
            cp = startPosition
        }

        val segment = when (options.destinationSpurStrategy) {
            RouteOptions.SpurStrategy.CURVED -> {
                // Places the control point ahead of cp along bearing2 at the distance from cp to
                // p, so the spur continues smoothly. For example, cp=(0,0), bearing2=0, p=(3,4)
                // gives a control point at (5,0).
                cp = if (bearing2 != null) {
                    offsetPoint(cp, cp.distanceTo(p), bearing2)
                } else {
                    cp
                }
                Path2.Subpath.Segment.BezierCurve(
                    cp,
                    p,
                    p
                )
            }

            RouteOptions.SpurStrategy.STRAIGHT -> {
                Path2.Subpath.Segment.Line(p)
            }

            // Unreachable after the early return, but required for an exhaustive when.
            RouteOptions.SpurStrategy.NONE -> {
                return
            }
        }
        subpath.segments.add(segment)
    }

    /**
     * Prepends a spur from p at the start of the subpath, dropping the first segment if it would double back.
     */
    private fun extendSegmentsAtStart(subpath: MutableSubpath, p: MapPoint, options: RouteOptions) {
        if (options.originSpurStrategy == RouteOptions.SpurStrategy.NONE) {
            return
        }

        val firstSegment = subpath.segments.firstOrNull()
        var startPosition = subpath.startingPosition
        var endPosition : MapPoint
        var cp: MapPoint
        var bearing2 : Double? = null
        if (firstSegment != null) {
            // An angle under 90 degrees at the subpath start means the origin lies forward along
            // the first segment. That segment is dropped and the spur joins at its destination.
            // bearing2 is the dropped segment's arriving direction.
            if (angleBetween(p, subpath.startingPosition, firstSegment.destination) < (PI / 2.0).toFloat()) {
                when (firstSegment) {
                    is Path2.Subpath.Segment.Line -> {
                        endPosition = firstSegment.destination
                        bearing2 = bearing(subpath.startingPosition, endPosition)
                    }
                    is Path2.Subpath.Segment.BezierCurve -> {
                        endPosition = firstSegment.destination
                        startPosition = firstSegment.cp2
                        bearing2 = bearing(startPosition, endPosition)
                    }
                }
                // Overrides the cp2 value set above, because the spur must end at the dropped
                // segment's destination.
                startPosition = endPosition
                subpath.segments.removeAt(0)
            } else {
                when (firstSegment) {
                    is Path2.Subpath.Segment.Line -> {
                        endPosition = firstSegment.destination
                        bearing2 = bearing(subpath.startingPosition, endPosition)
                    }
                    is Path2.Subpath.Segment.BezierCurve -> {
                        endPosition = firstSegment.destination
                        // The first segment is kept, so bearing2 is its departing tangent: start
                        // to cp1 for curves.
                        bearing2 = bearing(subpath.startingPosition, firstSegment.cp1)
                    }
                }
                startPosition = subpath.startingPosition
            }
        }

        val segment = when (options.originSpurStrategy) {
            RouteOptions.SpurStrategy.CURVED -> {
                cp = if (bearing2 != null) {
                    // The control point is set behind startPosition, opposite bearing2, at the
                    // distance from p. This makes the spur arrive heading along the path's
                    // direction.
                    offsetPoint(startPosition, p.distanceTo(startPosition), bearing2 - PI)
                } else {
                    startPosition
                }
                Path2.Subpath.Segment.BezierCurve(
                    p,
                    cp,
                    startPosition
                )
            }

            RouteOptions.SpurStrategy.STRAIGHT -> {
                Path2.Subpath.Segment.Line(startPosition)
            }

            RouteOptions.SpurStrategy.NONE -> {
                return
            }
        }

        // The spur is inserted first and the start is then moved to p, because the spur's start is
        // implied by startingPosition.
        subpath.segments.add(0, segment)
        subpath.startingPosition = p
    }

    /**
     * Returns null in these cases: no vertex is found for the origin or for any single destination
     * (the return inside the map exits this whole function), no destination is reachable, or the
     * reached vertex has no destination entry.
     */
    fun findRouteBetweenLocations(from: RouteLocation, to: Collection<RouteLocation>, options: RouteOptions) : Route? {
        class Endpoint(
            val mapPoint: MapPoint,
            val terrainId: TerrainId,
        )

        class IndexedEndpoint(
            val vertexIndex: Int,
            val destination: Endpoint,
        )

        val startingPoint = projection.project(from.coordinate)
        val mapPointDestinations = to.map {
            Endpoint(
                mapPoint = projection.project(it.coordinate),
                terrainId = it.terrainId
            )
        }

        // Quick exit if a valid starting point can't be found.
        val startingVertexIndex = pathGraph.findNearestVertex(
            mapPoint = startingPoint,
            terrainId = from.terrainId,
            options = options,
            vertexEndpointType = PathGraph.EndpointType.ORIGIN
        ) ?: return null

        // Get the closest vertex for each destination
        val closestVertexAndDestination = mapPointDestinations.map { destination ->
            IndexedEndpoint(
                vertexIndex = pathGraph.findNearestVertex(
                    mapPoint = destination.mapPoint,
                    terrainId = destination.terrainId,
                    options = options,
                    vertexEndpointType = PathGraph.EndpointType.DESTINATION
                ) ?: return null,
                destination = destination)
        }

        // To eliminate cases of multiple destinations being connected to the same endpoint, choose
        // the closest one and use that
        val bestIndexedDestinations = closestVertexAndDestination.groupBy {
            // Several destinations can snap to one vertex. Only the one nearest to that vertex is
            // kept, and on equal distances the later one wins.
            it.vertexIndex
        }.mapValues { groupedByVertex ->
            groupedByVertex.value.reduce { acc, vertexAndDestination ->
                val closestDistance = pathGraph.vertices[acc.vertexIndex].coordinate.distanceTo(acc.destination.mapPoint)
                val testDistance = pathGraph.vertices[vertexAndDestination.vertexIndex].coordinate.distanceTo(vertexAndDestination.destination.mapPoint)
                if (closestDistance < testDistance) {
                    acc
                } else {
                    vertexAndDestination
                }
            }
        }

        // These keys are the candidate end vertices. The set is empty only when no destinations
        // were given.
        val endingVertexIndices = bestIndexedDestinations.keys
        if (endingVertexIndices.isEmpty()) {
            return null
        }

        val treeKey = ShortestPathTreeKey(startingVertexIndex, options)
        // A finder is built for one start vertex and set of options, and is then reused for any
        // set of end vertices.
        val pathFinder = cache.get(treeKey) ?: ShortestPathFinder(
            pathGraph, startingVertexIndex, options
        ).also { pathFinder ->
            cache.put(treeKey, pathFinder)
        }

        val shortestPath = pathFinder.findPath(
            endingVertexIndices
        ) ?: return null

        // Tracks where the next new subpath begins: the vertex reached by the previous segment.
        var mutableStartingPoint = pathGraph.vertices[startingVertexIndex].coordinate
        val mutableSubpaths = mutableListOf<MutableSubpath>()
        shortestPath.segments.forEach { segment ->
            val edge = pathGraph.edges[segment.edgeIndex]
            val p1: MapPoint
            val p2: MapPoint
            // segment.vertexIndex is the vertex reached. If it is the edge's end vertex, the edge
            // is walked forward; otherwise the control points are swapped to walk it backward.
            if (edge.endVertex == segment.vertexIndex) {
                p1 = edge.controlPoint1
                p2 = edge.controlPoint2
            } else {
                p1 = edge.controlPoint2
                p2 = edge.controlPoint1
            }

            val destinationVertex = pathGraph.vertices[segment.vertexIndex].coordinate
            val bezier = Path2.Subpath.Segment.BezierCurve(
                cp1 = p1,
                cp2 = p2,
                destination = destinationVertex
            )

            val last = mutableSubpaths.lastOrNull()
            // Consecutive edges on the same terrain share one subpath. A terrain change opens a
            // new subpath at the current vertex.
            if (last != null && last.terrainId == edge.terrainId) {
                mutableSubpaths[mutableSubpaths.lastIndex].segments.add(bezier)
            } else {
                mutableSubpaths.add(
                    MutableSubpath(
                        startingPosition = mutableStartingPoint,
                        segments = mutableListOf(bezier),
                        terrainId = edge.terrainId
                    )
                )
            }
            mutableStartingPoint = destinationVertex
        }

        val pathEndPoint: MapPoint
        val pathEndTerrain: TerrainId

        // No segments means the start vertex is itself an end vertex, so the route only needs
        // spurs, or a single line.
        if (mutableSubpaths.isEmpty()) {
            val indexedDestination = bestIndexedDestinations[startingVertexIndex]
                ?: return null

            pathEndPoint = indexedDestination.destination.mapPoint
            pathEndTerrain = indexedDestination.destination.terrainId

            // On one terrain the origin is joined straight to the destination, whatever the spur
            // strategies are.
            if (from.terrainId == pathEndTerrain) {
                mutableSubpaths.add(
                    MutableSubpath(
                        startingPosition = startingPoint,
                        segments = mutableListOf(
                            Path2.Subpath.Segment.Line(pathEndPoint)
                        ),
                        terrainId = from.terrainId
                    )
                )
            } else {
                // On different terrains, the route goes from the origin into the shared vertex on
                // the origin's terrain, then out to the destination on its terrain.
                // createTrailingSpur and createLeadingSpur do not consult the spur strategies.
                val startingVertexSpur = createTrailingSpur(
                    p = startingPoint,
                    terrainId = from.terrainId,
                    connectedVertex = startingVertexIndex
                )
                mutableSubpaths.add(startingVertexSpur)

                val endVertexSpur = createLeadingSpur(
                    p = pathEndPoint,
                    terrainId = pathEndTerrain,
                    connectedVertex = startingVertexIndex
                )
                mutableSubpaths.add(endVertexSpur)
            }
        } else {
            // A terrain mismatch gives the origin spur its own subpath. Otherwise the spur is
            // merged into the first subpath, and may replace its first segment.
            if (mutableSubpaths[0].terrainId != from.terrainId) {
                mutableSubpaths.add(0, createTrailingSpur(
                    p = startingPoint,
                    terrainId = from.terrainId,
                    connectedVertex = startingVertexIndex
                ))
            } else {
                extendSegmentsAtStart(mutableSubpaths[0], startingPoint, options)
            }

            // The last traversed segment's vertex is the end vertex the finder chose.
            val endingVertexIndex = shortestPath.segments.last().vertexIndex
            val indexedDestination = bestIndexedDestinations[endingVertexIndex]
                ?: return null

            pathEndPoint = indexedDestination.destination.mapPoint
            pathEndTerrain = indexedDestination.destination.terrainId

            if (mutableSubpaths.last().terrainId != pathEndTerrain) {
                val lastSpur = createLeadingSpur(
                    p = pathEndPoint,
                    terrainId = pathEndTerrain,
                    connectedVertex = endingVertexIndex
                )
                mutableSubpaths.add(lastSpur)
            } else {
                extendSegmentsAtEnd(mutableSubpaths[mutableSubpaths.lastIndex], pathEndPoint, options)
            }
        }

        // Segments are copied with toList, so later changes to the working lists do not reach the
        // Route.
        val immutableSubpaths = mutableSubpaths.map { mutableSubpath ->
            Path2.Subpath(
                startingPosition = mutableSubpath.startingPosition,
                segments = mutableSubpath.segments.toList(),
                terrainId = mutableSubpath.terrainId)
        }

        val routePath = Path2(
            subpaths = immutableSubpaths
        )

        // Only graph edge distances are summed, so the spurs to the exact origin and destination
        // add nothing to the distance.
        val routeDistance = shortestPath.segments.fold(0.0) { acc, pathSegment ->
            val edge = pathGraph.edges[pathSegment.edgeIndex]
            acc + edge.distance
        }

        return Route(
            path = routePath,
            distance = routeDistance
        )
    }

    /**
     * Wraps each coordinate in a RouteLocation with only its coordinate set, and uses default
     * options unless some are given.
     */
    fun findRouteBetweenCoordinates(
        from: GeographicCoordinate,
        to: Collection<GeographicCoordinate>,
        options: RouteOptions = RouteOptions()
    ): Route? {
        return findRouteBetweenLocations(
            from = RouteLocation(
                coordinate = from
            ),
            to = to.map {
                RouteLocation(
                    coordinate = it
                )
            },
            options = options
        )
    }

    override fun toString(): String {
        return "PathNetwork(pathGraph=$pathGraph, projection=$projection)"
    }

    /**
     * Also serves as part of the finder cache key, so equal option values share one shortest-path
     * finder.
     */
    data class RouteOptions(
        val avoidFlags: Set<EdgeFlag> = emptySet(),
        val attachEndpointsToAllowedPathsOnly: Boolean = false,
        val originSpurStrategy: SpurStrategy = SpurStrategy.CURVED,
        val destinationSpurStrategy: SpurStrategy = SpurStrategy.CURVED,
    ) {
        /**
         * Returns true if the given edge is not blocked by the avoidFlags
         */
        fun allowsEdge(edge: Edge) : Boolean {
            // An edge is allowed when none of its flags is in avoidFlags. An empty avoidFlags
            // allows every edge.
            return this.avoidFlags.intersect(edge.flags).isEmpty()
        }

        /**
         * CURVED adds a tangent-matched Bezier spur and STRAIGHT adds a line. NONE makes
         * extendSegmentsAtStart and extendSegmentsAtEnd add nothing.
         */
        enum class SpurStrategy {
            CURVED,
            STRAIGHT,
            NONE
        }
    }
}

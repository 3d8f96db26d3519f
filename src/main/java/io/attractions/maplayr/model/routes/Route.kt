/*
 * Pairs a Path2 with a distance and derives two values at construction: the flattened list of
 * segment points and the final destination.
 */
package io.attractions.maplayr.model.routes

import io.attractions.maplayr.model.coordinate.MapPoint

/**
 * A route between two points, made up of subpaths, with its total distance
 */
class Route(val path: Path2, val distance: Double) {
    val points: List<MapPoint>
    /**
     * Taken from the last segment of the last subpath. An empty subpath list, or an empty final
     * segment list, throws NoSuchElementException during construction.
     */
    val destination: MapPoint = path.subpaths.last().segments.last().destination

    init {
        // Subpaths are joined in order without their starting positions. For example, a line
        // followed by a curve gives [lineEnd, cp1, cp2, curveEnd].
        points = mutableListOf<MapPoint>()
            .also {
                for (subpath in path.subpaths) {
                    it.addAll(subpath.segments.flatMap { it.points })
                }
            }
            .toList()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Route) return false
        if (path != other.path) return false
        // compareTo treats NaN as equal to NaN and 0.0 as different from -0.0, which matches how
        // Double.hashCode behaves below.
        if (distance.compareTo(other.distance) != 0) return false
        return true
    }

    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + distance.hashCode()
        return result
    }

    override fun toString(): String {
        return "Route(path=$path, distance=$distance)"
    }
}

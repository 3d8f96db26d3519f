/*
 * Describes drawable geometry as subpaths, each starting at a point and continuing through
 * straight lines or two-control-point Bezier segments on one terrain. A segment's points list
 * holds only what it adds after the previous position. Concatenating these lists, as Route does,
 * yields every point except the subpath starting positions. Equality and hash depend only on the
 * subpath list, compared element by element.
 */
package io.attractions.maplayr.model.routes

import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.opengl.level.TerrainId

/**
 * A path-like sequence of graphical commands involving MapPoints
 */
class Path2 (val subpaths: List<Subpath>) {

    data class Subpath (val startingPosition: MapPoint, val segments: List<Segment>, val terrainId: TerrainId) {

        sealed class Segment {

            abstract val points: List<MapPoint>
            abstract val destination: MapPoint

            data class BezierCurve (
                val cp1: MapPoint,
                val cp2: MapPoint,
                override val destination: MapPoint
            ): Segment() {
                /**
                 * Order is control points first, then the end point, so consumers can read curves
                 * in triples.
                 */
                override val points = listOf(cp1, cp2, destination)
            }

            data class Line (override val destination: MapPoint): Segment() {
                override val points = listOf(destination)
            }

        }

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Path2) return false
        if (subpaths != other.subpaths) return false
        return true
    }

    override fun hashCode(): Int {
        return subpaths.hashCode()
    }

    override fun toString(): String {
        return "Path(subpaths=$subpaths)"
    }
}

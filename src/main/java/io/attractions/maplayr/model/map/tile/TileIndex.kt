/*
 * Addresses a map tile by zoom and x/y grid position and converts between zoom levels. withZoom
 * rescales the coordinates by bit shifts, and center turns the position into map coordinates.
 * transformTo builds on withZoom to make a matrix that relates this tile's space to another
 * tile's. Equality and hashing use all three numbers.
 */
package io.attractions.maplayr.model.map.tile

import units.DpUtils
import app.geometry.matrix.Matrix3
import app.geometry.matrix.Matrix3.Matrix3Factory
import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.geometry.matrix.Matrix3ArraySizeException
import io.attractions.maplayr.model.geometry.vector.Vector2
import io.attractions.utils.UnsynchronizedLazy

class TileIndex(
    val zoom: Int,
    val x: Int,
    val y: Int
) {

    // The eight surrounding tiles at the same zoom level.
    internal val boundaryTiles: List<TileIndex> by UnsynchronizedLazy {
        listOf(
            TileIndex(zoom, x - 1, y - 1),
            TileIndex(zoom, x, y - 1),
            TileIndex(zoom, x + 1, y - 1),
            TileIndex(zoom, x - 1, y),
            TileIndex(zoom, x + 1, y),
            TileIndex(zoom, x - 1, y + 1),
            TileIndex(zoom, x, y + 1),
            TileIndex(zoom, x + 1, y + 1)
        )
    }

    val center: MapPoint
        get() = DpUtils.powerOfTwo(zoom).let { DpUtils -> MapPoint((x + 0.5)/ DpUtils, (y + 0.5) / DpUtils) }

    fun withZoom(newZoom: Int) = (newZoom - zoom).let { delta ->
        when {
            // Going deeper multiplies the coordinates: zoom 2 tile (3,1) moved to zoom 4 becomes
            // (12,4).
            delta > 0 -> TileIndex(newZoom, x shl delta, y shl delta)
            // Going up shifts right, so zoom 4 tile (13,5) moved to zoom 2 becomes (3,1), and a
            // negative coordinate such as -1 stays -1 because the arithmetic shift rounds down.
            delta < 0 -> TileIndex(newZoom, x shr -delta, y shr -delta)
            else -> this
        }
    }

    @Throws(Matrix3ArraySizeException::class)
    fun transformTo(other: TileIndex) = (DpUtils.powerOfTwo(other.zoom - zoom).toFloat()).let { scale ->
        withZoom(other.zoom).let { transformed ->
            Vector2((transformed.x - other.x).toFloat(), (transformed.y - other.y).toFloat()).let { transform ->
                Matrix3.factory.run(fun Matrix3Factory.(): Matrix3 {
                    // Combines a scale by the reciprocal of the zoom factor with a translation by
                    // the offset between this tile, rebased to other's zoom, and other itself.
                    return scale(1 / scale).multiply(translation(transform))
                })
            }
        }
    }

    override fun toString(): String {
        return "$zoom.$x.$y"
    }

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is TileIndex -> return false
            else -> {
                return when {
                    zoom != other.zoom -> false
                    x != other.x -> false
                    y != other.y -> false
                    else -> true
                }
            }
        }
    }

    override fun hashCode(): Int {
        var result = zoom
        result = 31 * result + x
        result = 31 * result + y
        return result
    }
}

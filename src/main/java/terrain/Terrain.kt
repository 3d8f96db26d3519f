/*
 * Describes a tiled terrain: its background color, tile size, root tile range, deepest zoom level,
 * bitmap tile source and optional color transformation. It also derives a resolution and the list
 * of root tile nodes.
 */
package terrain

import numeric.zoomScale
import tiling.TileRange
import tiling.TileSource
import app.terrain.TileNode
import io.attractions.maplayr.model.map.tile.TileIndex
import io.attractions.utils.UnsynchronizedLazy

data class Terrain(
    val mapBackgroundColor: Int,
    val tileSize: Float,
    val rootIndices: TileRange,
    val maxZoomLevel: Int,
    val bitmapTileSource: TileSource,
    val tileColorTransformation: ColorTransformation?
) {
    /**
     * Inverse of tileSize multiplied by zoomScale(maxZoomLevel); it is recomputed on every read.
     */
    val resolution: Double
        get() = 1.0 / (tileSize * zoomScale(maxZoomLevel))

    /**
     * Built on first access, with one TileNode per index in rootIndices at the origin's zoom,
     * ordered column by column. Example: origin (zoom 2, x 4, y 6), width 2 and height 1 give (2,
     * 4, 6) and then (2, 5, 6).
     */
    internal val rootTerrainTiles: List<TileNode> by UnsynchronizedLazy {
        val tiles = mutableListOf<TileNode>()
        for (x in 0 until rootIndices.width) {
            tiles += (0 until rootIndices.height).map { y ->
                TileNode(TileIndex(rootIndices.origin.zoom, rootIndices.origin.x + x, rootIndices.origin.y + y))
            }
        }
        tiles
    }
}

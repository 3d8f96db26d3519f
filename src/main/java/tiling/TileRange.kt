package tiling

import io.attractions.maplayr.model.map.tile.TileIndex

/**
 * A rectangle of tiles at origin's zoom: width columns and height rows from origin.
 */
data class TileRange(val origin: TileIndex, val width: Int, val height: Int)

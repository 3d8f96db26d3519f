package tiling

import android.graphics.Bitmap
import io.attractions.maplayr.model.map.tile.Tile
import io.attractions.maplayr.model.map.tile.TileIndex

/**
 * Gives the bitmaps of one tile; called on the texture thread. A layer without an image is null.
 */
interface TileSource : (TileIndex) -> Tile<Bitmap>

/*
 * Builds a four-layer bitmap tile for a tile index. For each non-null path template in pathTile,
 * it fills in the index's coordinates, opens that path in the bundle and decodes the stream. A
 * layer stays null when its template is null, when opening or reading throws an IOException, or
 * when BitmapFactory cannot decode the data. Each layer loads on its own, so one missing file
 * leaves the other layers intact.
 */
package terrain

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import tiling.TileSource
import io.attractions.maplayr.model.map.tile.Tile
import io.attractions.maplayr.model.map.tile.TileIndex
import java.io.IOException

data class BundleBitmapTileSource(
    private val bundle: TileBundle,
    private val pathTile: Tile<String>
) : TileSource {
    private fun loadBitmap(pathTemplate: String, index: TileIndex): Bitmap? {
        val filePath = resolvePath(pathTemplate, index)
        return try {
            // use closes the bundle stream once decoding finishes, and also when decoding throws.
            bundle.openStream(filePath).use {
                BitmapFactory.decodeStream(it)
            }
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Example: "tiles/{z}/{x}_{y}.png" at zoom 3, x 5, y 2 gives "tiles/3/5_2.png"; a template
     * without placeholders comes back unchanged.
     */
    private fun resolvePath(pathTemplate: String, index: TileIndex): String =
        pathTemplate
            .replace("{x}", index.x.toString())
            .replace("{y}", index.y.toString())
            .replace("{z}", index.zoom.toString())

    override fun invoke(tileIndex: TileIndex): Tile<Bitmap> =
        Tile(
            color = pathTile.color?.let { loadBitmap(it, tileIndex) },
            lighting = pathTile.lighting?.let { loadBitmap(it, tileIndex) },
            normal = pathTile.normal?.let { loadBitmap(it, tileIndex) },
            reflection = pathTile.reflection?.let { loadBitmap(it, tileIndex) }
        )
}

/*
 * Supplies map tiles by loading bitmaps out of a media item: each tile index is turned into a file
 * name, the colour image is always loaded, and reflection and lighting images are loaded only when
 * a format for them was given. Each invoke call builds an image source for each path, loads it
 * synchronously through an image manifest, and bundles the results into one Tile.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map

import tiling.TileSource
import android.graphics.Bitmap
import cynelia.com.occasio.io.types.data.individual.image.ImageSource
import cynelia.com.occasio.io.types.data.media.MediaItem
import crop.CropMode
import manifest.ImageManifest
import io.attractions.maplayr.model.map.tile.Tile
import io.attractions.maplayr.model.map.tile.TileIndex

data class MediaItemBitmapTileSource(
    private val mediaItem: MediaItem,
    private val colorFormat: String,
    private val reflectionsFormat: String?,
    private val lightingFormat: String?
) : TileSource {

    // Tile images are stored as "<root>/<zoom>.<x>.<y>.<format>" inside the media item
    private fun loadImageFromPath(rootPath: String, tileIndex: TileIndex, format: String, mediaItem: MediaItem): Bitmap {
        // For zoom 3, x 5, y 7 and format png under the tiles root, this yields tiles/3.5.7.png.
        val imagePath = rootPath + "/" + tileIndex.zoom + "." + tileIndex.x + "." + tileIndex.y + "." + format
        val imageSource = ImageSource.MediaImageSource(
            mediaItem,
            imagePath,
            ImageSource.MediaImageSource.ScaleMode.Normal,
            CropMode.None, null, null)
        return ImageManifest(imageSource).load(null)
    }
    override fun invoke(tileIndex: TileIndex): Tile<Bitmap> {
        val color = loadImageFromPath("tiles", tileIndex, colorFormat, mediaItem)
        // A null format leaves that layer null in the Tile instead of attempting a load.
        val reflection = reflectionsFormat?.let { loadImageFromPath("reflection", tileIndex, it, mediaItem) }
        val lighting = lightingFormat?.let { loadImageFromPath("lighting", tileIndex, it, mediaItem) }
        return Tile(
            color = color,
            reflection = reflection,
            lighting = lighting)
    }
}

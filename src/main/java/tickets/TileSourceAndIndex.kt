/*
 * Equality and hashing cover both the source and the index, so two keys match only for the same
 * tile of the same source.
 */
package tickets

import io.attractions.maplayr.model.map.tile.TileIndex
import tiling.TileSource

/**
 * One tile of one source: the key textures are loaded and counted under.
 */
data class TileSourceAndIndex(val tileSource: TileSource, val index: TileIndex) {
    /**
     * The same value as index, under a second name.
     */
    val tileIndex: TileIndex get() = index
}

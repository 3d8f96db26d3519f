/*
 * Models tile tickets as the main thread sees them. An Available ticket pairs a tile source and
 * index with its GL texture tile. The two Pending variants carry only that key, and which one is
 * used records the priority at which the texture was asked for.
 */
package io.attractions.maplayr.openGLLayer.texturemanagement

import io.attractions.maplayr.model.map.tile.Tile
import texture.GlTexture
import tickets.Ticket
import tickets.TileSourceAndIndex

sealed class MainThreadTileTicket : Ticket() {

    class Available(
        val tileSourceAndIndex: TileSourceAndIndex,
        val openGLTextureTile: Tile<GlTexture>,
    ) : MainThreadTileTicket() {
        override fun toString() = "MainThreadTileTicket.Available.$tileSourceAndIndex"
    }

    sealed class Pending : MainThreadTileTicket() {

        class LowPriority(
            val tileSourceAndIndex: TileSourceAndIndex,
        ) : Pending() {
            override fun toString() = "MainThreadTileTicket.Pending.LowPriority.$tileSourceAndIndex"
        }

        class NormalPriority(
            val tileSourceAndIndex: TileSourceAndIndex,
        ) : Pending() {
            override fun toString() = "MainThreadTileTicket.Pending.NormalPriority.$tileSourceAndIndex"
        }
    }
}

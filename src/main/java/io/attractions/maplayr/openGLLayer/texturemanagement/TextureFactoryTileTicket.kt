package io.attractions.maplayr.openGLLayer.texturemanagement

import io.attractions.maplayr.model.map.tile.Tile
import tickets.Ticket
import tickets.TileSourceAndIndex

/**
 * Factory-side counterpart of `MainThreadTileTicket`. A pending ticket keeps the message that was
 * dispatched, so the request stays linked to its ticket.
 */
sealed class TextureFactoryTileTicket : Ticket() {

    class Available(
        val tileSourceAndIndex: TileSourceAndIndex,
        val openGLTextureTile: Tile,
    ) : TextureFactoryTileTicket() {
        override fun toString() = "TextureFactoryTileTicket.Available.$tileSourceAndIndex"
    }

    sealed class Pending : TextureFactoryTileTicket() {

        class LowPriority(
            val dispatchedMessage: TextureWorkerMessage.LoadTileTextureLowPriority,
        ) : Pending() {
            /**
             * Prints only the tile index, unlike `Available`, which prints source and index.
             */
            override fun toString() = "TextureFactoryTileTicket.Pending.LowPriority.${dispatchedMessage.tileSourceAndIndex.tileIndex}"
        }

        class NormalPriority(
            val dispatchedMessage: TextureWorkerMessage.LoadTileTextureNormalPriority,
        ) : Pending() {
            override fun toString() = "TextureFactoryTileTicket.Pending.NormalPriority.${dispatchedMessage.tileSourceAndIndex.tileIndex}"
        }
    }
}

/*
 * Models the texture factory's own tile tickets, alongside the main-thread ones. The available
 * variant holds the finished GL texture tile. Each pending variant keeps the load message that was
 * sent for it, so its tile key and result callback stay reachable until the ticket is returned.
 */
package io.attractions.maplayr.openGLLayer.texturemanagement

import io.attractions.maplayr.model.map.tile.Tile
import texture.GlTexture
import tickets.Ticket
import tickets.TileSourceAndIndex

sealed class TextureFactoryTileTicket : Ticket() {

    class TextureFactoryTileTicketAvailable(
        val tileSourceAndIndex: TileSourceAndIndex,
        val openGLTextureTile: Tile<GlTexture>,
    ) : TextureFactoryTileTicket() {
        override fun toString() = "TextureFactoryTileTicket.Available.$tileSourceAndIndex"
    }

    sealed class TextureFactoryTileTicketPending : TextureFactoryTileTicket() {

        class TextureFactoryTileTicketPendingLowPriority(
            val dispatchedMessage: TextureWorkerMessage.LoadTileTextureLowPriority,
        ) : TextureFactoryTileTicketPending() {
            /**
             * Only the tile index is printed, so pending tickets from different tile sources that
             * share an index look the same in logs.
             */
            override fun toString() = "TextureFactoryTileTicket.Pending.LowPriority.${dispatchedMessage.tileSourceAndIndex.tileIndex}"
        }

        class TextureFactoryTileTicketPendingNormalPriority(
            val dispatchedMessage: TextureWorkerMessage.LoadTileTextureNormalPriority,
        ) : TextureFactoryTileTicketPending() {
            override fun toString() = "TextureFactoryTileTicket.Pending.NormalPriority.${dispatchedMessage.tileSourceAndIndex.tileIndex}"
        }
    }
}

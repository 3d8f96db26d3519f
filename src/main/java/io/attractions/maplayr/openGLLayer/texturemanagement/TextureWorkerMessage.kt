/*
 * Defines the messages sent to the texture worker. Load messages ask for a tile texture or a
 * colour transformation texture, and each names the callback that receives the resulting ticket.
 * Return messages hand tickets back, one at a time or in batches, split by ticket kind and
 * priority.
 */
package io.attractions.maplayr.openGLLayer.texturemanagement

import terrain.ColorTransformation
import tiles.TextureFactoryColorTransformationTicket as ColorTransformationTicket
import tickets.TileSourceAndIndex

sealed class TextureWorkerMessage {

    /**
     * Because this is a data class, equality and hashing also compare resultCallback, so two
     * requests for the same transformation with different lambdas are not equal.
     */
    data class LoadTileColorTransformationTexture(
        val tileColorTransformation: ColorTransformation,
        val resultCallback: (ColorTransformationTicket) -> Unit,
    ) : TextureWorkerMessage()

    /**
     * The low and normal priority load messages have the same fields, so the class alone carries
     * the priority. The pending factory ticket of the matching priority stores this message.
     */
    data class LoadTileTextureLowPriority(
        val tileSourceAndIndex: TileSourceAndIndex,
        val resultCallback: (TextureFactoryTileTicket.TextureFactoryTileTicketAvailable) -> Unit,
    ) : TextureWorkerMessage()

    data class LoadTileTextureNormalPriority(
        val tileSourceAndIndex: TileSourceAndIndex,
        val resultCallback: (TextureFactoryTileTicket.TextureFactoryTileTicketAvailable) -> Unit,
    ) : TextureWorkerMessage()

    data class ReturnPendingLowPriorityTicket(
        val pendingLowPriorityTicket: TextureFactoryTileTicket.TextureFactoryTileTicketPending.TextureFactoryTileTicketPendingLowPriority,
    ) : TextureWorkerMessage()

    /**
     * Batch form of the single-ticket return above, so one message carries many tickets back.
     */
    data class ReturnPendingLowPriorityTickets(
        val pendingLowPriorityTickets: List<TextureFactoryTileTicket.TextureFactoryTileTicketPending.TextureFactoryTileTicketPendingLowPriority>,
    ) : TextureWorkerMessage()

    data class ReturnPendingNormalPriorityTicket(
        val pendingNormalPriorityTicket: TextureFactoryTileTicket.TextureFactoryTileTicketPending.TextureFactoryTileTicketPendingNormalPriority,
    ) : TextureWorkerMessage()

    data class ReturnPendingNormalPriorityTickets(
        val pendingNormalPriorityTickets: List<TextureFactoryTileTicket.TextureFactoryTileTicketPending.TextureFactoryTileTicketPendingNormalPriority>,
    ) : TextureWorkerMessage()

    data class ReturnTileColorTransformationTicket(
        val tileColorTransformationTicket: ColorTransformationTicket,
    ) : TextureWorkerMessage()

    data class ReturnTileTicket(
        val textureFactoryTileTicket: TextureFactoryTileTicket.TextureFactoryTileTicketAvailable,
    ) : TextureWorkerMessage()

    data class ReturnTileTickets(
        val textureFactoryTileTickets: List<TextureFactoryTileTicket.TextureFactoryTileTicketAvailable>,
    ) : TextureWorkerMessage()
}

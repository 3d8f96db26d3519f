/*
 * Collects main-thread tickets and returns them to TileImageManager in one batch. Callers fill the
 * four lists through the add methods, possibly over several steps, then call dispatchAndClear.
 * That call forwards every list and empties the buffer so the next round starts fresh. The
 * companion functions return tickets at once without using any buffer.
 */
package io.attractions.maplayr.openGLLayer.texturemanagement

import io.attractions.maplayr.context.TerrainFrameContext
import tiles.ColorTransformationTicket as MainThreadTileColorTransformationTicket

class TicketBuffer {
    private val availableTickets = mutableListOf<MainThreadTileTicket.Available>()
    private val tileColorTransformationTickets = mutableListOf<MainThreadTileColorTransformationTicket>()
    private val pendingLowPriorityTickets = mutableListOf<MainThreadTileTicket.Pending.LowPriority>()
    private val pendingNormalPriorityTickets = mutableListOf<MainThreadTileTicket.Pending.NormalPriority>()

    /**
     * Dispatch runs before the clears because the same list objects are passed in, so clearing
     * first would send only empty lists. Without the clears, the next call would return the same
     * tickets a second time.
     */
    fun dispatchAndClear() {
        dispatchTickets(
            availableTickets = availableTickets,
            colorTransformationTickets = tileColorTransformationTickets,
            pendingLowPriorityTickets = pendingLowPriorityTickets,
            pendingNormalPriorityTickets = pendingNormalPriorityTickets,
        )

        availableTickets.clear()
        tileColorTransformationTickets.clear()
        pendingLowPriorityTickets.clear()
        pendingNormalPriorityTickets.clear()
    }

    fun addPendingNormalPriorityTickets(tickets: List<MainThreadTileTicket.Pending.NormalPriority>) {
        this.pendingNormalPriorityTickets.addAll(tickets)
    }

    fun addPendingLowPriorityTickets(tickets: List<MainThreadTileTicket.Pending.LowPriority>) {
        this.pendingLowPriorityTickets.addAll(tickets)
    }

    fun addTileColorTransformationTicket(mainThreadTileColorTransformationTicket: MainThreadTileColorTransformationTicket) {
        this.tileColorTransformationTickets += mainThreadTileColorTransformationTicket
    }

    fun addAvailableTicket(ticket: MainThreadTileTicket.Available) {
        this.availableTickets += ticket
    }

    /**
     * Only the context's available and colour transformation tickets are added here; nothing is
     * put in the pending lists.
     */
    fun addFromDrawContext(mapViewForegroundDrawContext: TerrainFrameContext) {
        this.availableTickets.addAll(mapViewForegroundDrawContext.mainThreadTileTickets)
        this.tileColorTransformationTickets.addAll(mapViewForegroundDrawContext.mainThreadTileColorTransformationTickets)
    }

    companion object {
        private fun dispatchTickets(
            availableTickets: List<MainThreadTileTicket.Available>,
            colorTransformationTickets: List<MainThreadTileColorTransformationTicket>,
            pendingLowPriorityTickets: List<MainThreadTileTicket.Pending.LowPriority> = emptyList(),
            pendingNormalPriorityTickets: List<MainThreadTileTicket.Pending.NormalPriority> = emptyList(),
        ) {
            // Available tickets go back in one list call, while colour transformation tickets are
            // returned with one call each. Pending normal priority tickets are returned before low
            // priority ones.
            TileImageManager.returnAvailableTickets(availableTickets)

            colorTransformationTickets.forEach { ticket: MainThreadTileColorTransformationTicket ->
                TileImageManager.returnColorTransformationTicket(ticket)
            }

            TileImageManager.returnPendingTickets(pendingNormalPriorityTickets)
            TileImageManager.returnPendingLowPriorityTickets(pendingLowPriorityTickets)
        }

        fun dispatchFromDrawContext(mapViewForegroundDrawContext: TerrainFrameContext) {
            // The pending lists fall back to their empty defaults here, so only the context's
            // available and colour transformation tickets are returned, with no buffering.
            dispatchTickets(
                availableTickets = mapViewForegroundDrawContext.mainThreadTileTickets,
                colorTransformationTickets = mapViewForegroundDrawContext.mainThreadTileColorTransformationTickets,
            )
        }

        fun dispatchTileColorTransformationTicket(ticket: MainThreadTileColorTransformationTicket) {
            TileImageManager.returnColorTransformationTicket(ticket)
        }

        /**
         * Wraps the single ticket in a one-element list so the batch return call can be reused.
         */
        fun dispatchAvailableTicket(ticket: MainThreadTileTicket.Available) {
            TileImageManager.returnAvailableTickets(
                listOf(ticket),
            )
        }
    }
}

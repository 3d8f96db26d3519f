/*
 * Bundles what one terrain draw pass reads: the terrains to draw, the pending main-thread tile
 * tickets split into normal and low priority, and two lists derived from the terrains. create
 * stores the three given lists as they are. The two derived lists are built from terrainsToDraw
 * inside UnsynchronizedLazy delegates rather than in the constructor.
 */
package io.attractions.maplayr.context

import io.attractions.maplayr.openGLLayer.texturemanagement.MainThreadTileTicket
import tiles.ColorTransformationTicket as ColorTransformation
import io.attractions.utils.UnsynchronizedLazy
import app.terrain.TerrainDrawInformation

interface TerrainDrawContext {
    val terrainsToDraw: List<TerrainDrawInformation>
    val mainThreadPendingNormalPriorityTickets: List<MainThreadTileTicket.Pending.NormalPriority>
    val mainThreadPendingLowPriorityTickets: List<MainThreadTileTicket.Pending.LowPriority>

    val mainThreadTileTickets: List<MainThreadTileTicket.Available>
    val mainThreadTileColorTransformationTickets: List<ColorTransformation>

    companion object Factory {

        // terrainsToRender becomes terrainsToDraw. The caller's list objects are held by
        // reference, so later changes a caller makes to a mutable list are visible through this
        // context.
        fun create(
            terrainsToRender: List<TerrainDrawInformation>,
            mainThreadPendingNormalPriorityTickets: List<MainThreadTileTicket.Pending.NormalPriority>,
            mainThreadPendingLowPriorityTickets: List<MainThreadTileTicket.Pending.LowPriority>,
        ): TerrainDrawContext = Impl(
            terrainsToDraw = terrainsToRender,
            mainThreadPendingNormalPriorityTickets = mainThreadPendingNormalPriorityTickets,
            mainThreadPendingLowPriorityTickets = mainThreadPendingLowPriorityTickets,
        )

        // Keeps the generated copy function as private as the constructor, so instances come only
        // from create.
        @ConsistentCopyVisibility
        private data class Impl(
            override val terrainsToDraw: List<TerrainDrawInformation>,
            override val mainThreadPendingNormalPriorityTickets: List<MainThreadTileTicket.Pending.NormalPriority>,
            override val mainThreadPendingLowPriorityTickets: List<MainThreadTileTicket.Pending.LowPriority>,
        ) : TerrainDrawContext {
            // Tile tickets of all terrains, followed by their color transformation tickets
            override val mainThreadTileTickets: List<MainThreadTileTicket.Available> by UnsynchronizedLazy {
                collectMainThreadTileTickets()
            }

            override val mainThreadTileColorTransformationTickets: List<ColorTransformation> by UnsynchronizedLazy {
                collectColorTransformationTickets()
            }

            private fun collectColorTransformationTickets(): List<ColorTransformation> {
                // Terrains whose tileColorTransformation is null are skipped, so the result can be
                // shorter than terrainsToDraw. The kept entries stay in terrain order.
                return terrainsToDraw.mapNotNull { it.tileColorTransformation }
            }

            // The drawn tiles' tickets of every terrain come first, and the preloaded tickets of
            // every terrain follow, rather than each terrain's being grouped together. For
            // example, terrain A (tiles a1, a2, preloaded p1) and terrain B (tile b1, preloaded
            // p2) give a1, a2, b1, p1, p2.
            private fun collectMainThreadTileTickets(): List<MainThreadTileTicket.Available> {
                val tileTickets = terrainsToDraw.flatMap { terrain ->
                    terrain.tilesToDraw.map { it.ticket }
                }
                // flatMap concatenates the lists in terrain order, and an empty
                // preloadedTileTickets adds nothing.
                val colorTransformationTickets = terrainsToDraw.flatMap { it.preloadedTileTickets }
                return tileTickets + colorTransformationTickets
            }
        }
    }
}

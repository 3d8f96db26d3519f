package io.attractions.maplayr.context

import color.ColorTransformation
import io.attractions.utils.UnsynchronizedLazy
import app.terrain.TerrainDrawInformation

interface TerrainDrawContext {
    val terrainsToDraw: List<TerrainDrawInformation>
    val mainThreadPendingNormalPriorityTickets: List<Ticket<*>>
    val mainThreadPendingLowPriorityTickets: List<Ticket<*>>

    val mainThreadTileTickets: List<Ticket<*>>
    val mainThreadTileColorTransformationTickets: List<ColorTransformation>

    companion object Factory {

        fun create(
            terrainsToRender: List<TerrainDrawInformation>,
            mainThreadPendingNormalPriorityTickets: List<Ticket<*>>,
            mainThreadPendingLowPriorityTickets: List<Ticket<*>>,
        ): TerrainDrawContext = Impl(
            terrainsToDraw = terrainsToRender,
            mainThreadPendingNormalPriorityTickets = mainThreadPendingNormalPriorityTickets,
            mainThreadPendingLowPriorityTickets = mainThreadPendingLowPriorityTickets,
        )

        // The generated copy() keeps the constructor's visibility.
        @ConsistentCopyVisibility
        private data class Impl(
            override val terrainsToDraw: List<TerrainDrawInformation>,
            override val mainThreadPendingNormalPriorityTickets: List<Ticket<*>>,
            override val mainThreadPendingLowPriorityTickets: List<Ticket<*>>,
        ) : TerrainDrawContext {
            // Tile tickets of all terrains, followed by their color transformation tickets
            override val mainThreadTileTickets: List<Ticket<*>> by UnsynchronizedLazy {
                collectMainThreadTileTickets()
            }

            override val mainThreadTileColorTransformationTickets: List<ColorTransformation> by UnsynchronizedLazy {
                collectColorTransformationTickets()
            }

            private fun collectColorTransformationTickets(): List<ColorTransformation> {
                // Terrains without a transformation are skipped, so indices need not match
                // terrainsToDraw. Three terrains with one null give two entries.
                return terrainsToDraw.mapNotNull { it.colorTransformation }
            }

            private fun collectMainThreadTileTickets(): List<Ticket<KeyedTileData>> {
                // Tiles keep terrain order, then each terrain's own tile order. Terrains A (2
                // tiles, 1 transformation ticket) and B (1 tile, 1 ticket) give A1, A2, B1,
                // A-ticket, B-ticket. No terrains gives an empty list.
                val tileTickets = terrainsToDraw.flatMap { terrain ->
                    terrain.tilesToDraw.map { it.ticket }
                }
                val colorTransformationTickets = terrainsToDraw.flatMap { it.colorTransformationTickets }
                return tileTickets + colorTransformationTickets
            }
        }
    }
}

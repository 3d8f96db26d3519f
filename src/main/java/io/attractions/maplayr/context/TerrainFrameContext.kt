/*
 * Joins a map-view frame context and a terrain draw context into one TerrainFrameContext, so code
 * drawing terrain for a frame reads both sets of members through a single object.
 */
package io.attractions.maplayr.context

interface TerrainFrameContext :
    MapViewFrameContext.Factory.FrameContext,
    TerrainDrawContext {
    companion object Factory {
        fun create(
            mapViewFrameContext: MapViewFrameContext.Factory.FrameContext,
            terrainDrawContext: TerrainDrawContext,
        ): TerrainFrameContext =
            Impl(
                mapViewFrameContext = mapViewFrameContext,
                terrainDrawContext = terrainDrawContext,
            )

        /**
         * Each interface's members are delegated to the matching wrapped context, and nothing is
         * overridden here.
         */
        private data class Impl(
            private val mapViewFrameContext: MapViewFrameContext.Factory.FrameContext,
            private val terrainDrawContext: TerrainDrawContext,
        ) : TerrainFrameContext,
            MapViewFrameContext.Factory.FrameContext by mapViewFrameContext,
            TerrainDrawContext by terrainDrawContext
    }
}

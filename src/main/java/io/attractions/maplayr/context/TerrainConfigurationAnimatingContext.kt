/*
 * Pairs a TerrainConfigurationContext with a flag saying whether the terrain configuration is
 * animating, and create is the only way to build one.
 */
package io.attractions.maplayr.context

interface TerrainConfigurationAnimatingContext : TerrainConfigurationContext {
    val isTerrainConfigurationAnimating: Boolean

    companion object Factory {
        fun create(
            terrainConfigurationContext: TerrainConfigurationContext,
            isTerrainConfigurationAnimating: Boolean,
        ): TerrainConfigurationAnimatingContext = Impl(
            terrainConfigurationContext = terrainConfigurationContext,
            isTerrainConfigurationAnimating = isTerrainConfigurationAnimating,
        )

        /**
         * Every TerrainConfigurationContext member is forwarded to the wrapped context. Because
         * this is a data class, equals and hashCode compare both the wrapped context and the flag.
         */
        private data class Impl(
            private val terrainConfigurationContext: TerrainConfigurationContext,
            override val isTerrainConfigurationAnimating: Boolean,
        ) : TerrainConfigurationAnimatingContext,
            TerrainConfigurationContext by terrainConfigurationContext
    }
}

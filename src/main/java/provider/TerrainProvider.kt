package provider

import io.attractions.maplayr.context.TerrainConfigurationAnimatingContext

/**
 * The terrains to show: where they are heading, and how they look at a frame time.
 */
interface TerrainProvider {
    fun current(): TerrainConfigurationAnimatingContext

    fun at(time: Long): TerrainConfigurationAnimatingContext
}

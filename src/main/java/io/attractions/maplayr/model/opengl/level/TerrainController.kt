/*
 * Decides which terrain layers are drawn for a selected building level, how they are tinted and
 * faded, and animates between successive choices. update turns a building and level into a target
 * context of layer configurations. rebuildState samples the active provider at the present moment
 * and replaces it with an AnimatedTerrainProvider that blends from that sample to the target.
 * getTerrainAt and getState read whichever provider is active. The provider field is the only
 * mutable state; it starts as a static default layer, and useMapViewState swaps it for one that
 * mirrors a MapViewState, with no animation.
 */
package io.attractions.maplayr.model.opengl.level

import colors.times
import plane.Plane
import io.attractions.maplayr.context.TerrainConfigurationAnimatingContext
import io.attractions.maplayr.context.TerrainConfigurationContext
import io.attractions.maplayr.model.color.Color4
import io.attractions.maplayr.model.map.Building
import io.attractions.maplayr.model.map.Level
import io.attractions.maplayr.model.opengl.camera.movement.animation.Animation
import io.attractions.maplayr.model.state.MapViewState
import kotlin.math.max
import kotlin.math.min
import provider.TerrainProvider
import vector.Vector3

class TerrainController {
    companion object {
        /**
         * Plane with a unit normal along +z and zero offset.
         */
        val defaultLight: Plane = Plane(Vector3(0.0f, 0.0f, 1.0f), 0f)

        private val skyColor = Color4(0.5294118f, 0.80784315f, 0.92156863f, 0.8f)
        private val shadowColor = Color4(0.0f, 0.0f, 0.0f, 0.6f)

        // Sky tint at or above the given height, shadow tint below it; the tint grows with the height's distance from zero.
        private fun tintFor(currentHeight: Double, terrainHeight: Double): Color4 = when {
            // Only one side's alpha can be nonzero, because the sky branch clamps terrainHeight to
            // at most zero and the shadow branch to at least zero, giving alpha = base * (1 - 1/(1
            // + 0.2*|terrainHeight|)). Examples: tintFor(6.0, 0.0) gives sky alpha 0, tintFor(0.0,
            // -6.0) gives 0.8 * (1 - 1/2.2) ≈ 0.436, and tintFor(0.0, 3.0) takes the shadow branch
            // with 0.6 * (1 - 1/1.6) = 0.225.
            currentHeight - terrainHeight >= 0 ->
                Color4(
                    skyColor.rgb,
                    (skyColor.alpha * (1 - 1 / (1 + min(terrainHeight, 0.0) * -0.2))).toFloat()
                )

            else ->
                Color4(
                    shadowColor.rgb,
                    (shadowColor.alpha * (1 - 1 / (1 + max(terrainHeight, 0.0) * 0.2))).toFloat()
                )
        }
    }

    internal class TerrainConfigurationComparator : Comparator<TerrainConfiguration> {
        /**
         * Sorts by elevation ascending; equal elevations compare as 0, so the stable sortedWith in
         * update keeps their original order.
         */
        override fun compare(first: TerrainConfiguration, second: TerrainConfiguration): Int =
            (first.elevationAboveDefaultTerrain.compareTo(second.elevationAboveDefaultTerrain))

    }

    /**
     * Always yields one Default layer at master elevation 0, with full alpha and a fully
     * transparent mix color; it ignores time and never reports animating.
     */
    private class DefaultTerrainProvider : TerrainProvider {
        override fun current(): TerrainConfigurationAnimatingContext {
            return TerrainConfigurationAnimatingContext.create(
                TerrainConfigurationContext.create(
                    0.0,
                    listOf(
                        TerrainConfiguration(
                            TerrainId.Default,
                            0.0,
                            0,
                            1.0f,
                            1.0f,
                            Color4(0.0f, 0.0f, 0.0f, 0.0f),
                        )
                    )
                ),
                false
            )
        }

        override fun at(time: Long): TerrainConfigurationAnimatingContext = current()
    }

    /**
     * appearing holds layers found only in the target, and disappearing holds those found only in
     * the source. both pairs every id from either side with its source and target config, null
     * where a side lacks it; interpolate blends only pairs with both sides set.
     */
    private class AnimatedTerrainProvider(
        startTime: Long,
        private val appearing: Map<TerrainId, TerrainConfiguration>,
        private val disappearing: Map<TerrainId, TerrainConfiguration>,
        private val both: Map<TerrainId, Pair<TerrainConfiguration?, TerrainConfiguration?>>,
        private val from: TerrainConfigurationAnimatingContext,
        private val to: TerrainConfigurationContext,
    ) : TerrainProvider {
        /**
         * Duration 0.3 with linear easing; at() turns a time into progress through valueAt and
         * feeds it to interpolate.
         */
        private val animation =
            Animation(
                startTime,
                0.3,
                Animation.Easing.Linear
            )

        // Fades appearing layers in, disappearing layers out and blends layers present before and after.
        private fun interpolate(progress: Double): TerrainConfigurationAnimatingContext {
            val configurations = ArrayList<TerrainConfiguration>()

            // Appearing layers are left out at progress 0, where all their scaled alphas would be
            // 0. At 0.25, a layer with alpha 1.0 and mix alpha 0.8 is emitted with 0.25 and 0.2.
            if (progress != 0.0) {
                appearing.forEach { (terrainId, config) ->
                    configurations.add(
                        TerrainConfiguration(
                            terrainId,
                            config.elevationAboveDefaultTerrain,
                            config.zIndex,
                            (config.alpha * progress).toFloat(),
                            (config.layerAlpha * progress).toFloat(),
                            Color4(
                                config.mixColor.rgb,
                                (config.mixColor.alpha * progress).toFloat()
                            )
                        )
                    )
                }
            }

            // Mirrors the fade-in: disappearing layers scale by 1 - progress and are dropped once
            // progress reaches 1.
            if (progress != 1.0) {
                disappearing.forEach { (terrainId, config) ->
                    configurations.add(
                        TerrainConfiguration(
                            terrainId,
                            config.elevationAboveDefaultTerrain,
                            config.zIndex,
                            (config.alpha * (1 - progress)).toFloat(),
                            (config.layerAlpha * (1 - progress)).toFloat(),
                            Color4(
                                config.mixColor.rgb,
                                (config.mixColor.alpha * (1 - progress)).toFloat()
                            )
                        )
                    )
                }
            }

            when {
                // The ends return the stored start or end layers unchanged, which avoids float
                // blending error at the exact ends; layers on one side only were added above.
                progress == 0.0 ->
                    configurations.addAll(both.values.mapNotNull { (start, end) -> start.takeIf { end != null } })

                progress == 1.0 ->
                    configurations.addAll(both.values.mapNotNull { (start, end) -> end.takeIf { start != null } })

                else -> both.forEach { (terrainId, config) ->
                    val (start, end) = config
                    // Ids on only one side are skipped here because the appearing and disappearing
                    // passes already emitted them. Elevation and zIndex jump straight to the
                    // target's values, while alphas and mix color blend linearly; for example,
                    // alpha 0.0 to 1.0 at progress 0.4 gives 0.4.
                    if (start != null && end != null) {
                        configurations.add(
                            TerrainConfiguration(
                                terrainId,
                                end.elevationAboveDefaultTerrain,
                                end.zIndex,
                                start.alpha + (end.alpha - start.alpha) * progress.toFloat(),
                                start.layerAlpha + (end.layerAlpha - start.layerAlpha) * progress.toFloat(),
                                start.mixColor + progress.toFloat() * (end.mixColor - start.mixColor)
                            )
                        )
                    }
                }
            }

            // Master elevation blends linearly as well, so going from 0 to -6 gives -3 at progress
            // 0.5. The list order is appearing, then disappearing, then shared layers, each in map
            // iteration order.
            return TerrainConfigurationAnimatingContext.create(
                TerrainConfigurationContext.create(
                    from.masterElevation + (to.masterElevation - from.masterElevation) * progress,
                    configurations
                ),
                isTerrainConfigurationAnimating = animation.isIncomplete(progress)
            )
        }


        /**
         * current() always reports the finished target, so getState returns the destination even
         * mid-animation, while at() follows the given time.
         */
        override fun current(): TerrainConfigurationAnimatingContext = interpolate(1.0)
        override fun at(time: Long) = interpolate(animation.valueAt(time))
    }

    private class MapViewStateProvider(
        private val mapViewState: MapViewState
    ): TerrainProvider {
        /**
         * Reads mapViewState.terrainState.context on every call, so it reflects later changes to
         * that state; it ignores time and never reports animating.
         */
        override fun current() = TerrainConfigurationAnimatingContext.create(mapViewState.terrainState.context, false)
        override fun at(time: Long): TerrainConfigurationAnimatingContext = current()
    }

    /**
     * Replaced wholesale by rebuildState and useMapViewState rather than changed in place.
     */
    private var provider: TerrainProvider = DefaultTerrainProvider()

    private fun rebuildState(
        targetContext: TerrainConfigurationContext,
    ) {
        // The new animation's start is this System.nanoTime() value, and progress in getTerrainAt
        // is measured from it.
        val time = System.nanoTime()
        // Sampling the active provider now, instead of taking its target, lets a change made
        // during a running animation continue from the half-blended state rather than jumping.
        val from = provider.at(time)

        // associateBy keeps only the last config per id, so duplicate ids in a context collapse to
        // one layer.
        val fromConfigs = from.terrainConfigurations.associateBy { it.id }
        val toConfigs = targetContext.terrainConfigurations.associateBy { it.id }

        // Example: going from {Default, A} to {Default, B} gives appearing {B}, disappearing {A},
        // and both with Default→(from, to), A→(from, null) and B→(null, to).
        val appearing = toConfigs - fromConfigs.keys
        val both = (toConfigs.keys union fromConfigs.keys).associateWith {
            fromConfigs[it] to toConfigs[it]
        }
        val disappearing = fromConfigs - toConfigs.keys

        provider = AnimatedTerrainProvider(
            time,
            appearing,
            disappearing,
            both,
            from,
            targetContext
        )
    }

    /**
     * Animates back to the same single Default layer that DefaultTerrainProvider shows, instead of
     * swapping providers.
     */
    fun resetToDefault() {
        val ctx = TerrainConfigurationContext.create(
            0.0,
            listOf(
                TerrainConfiguration(
                    TerrainId.Default,
                    0.0,
                    0,
                    1.0f,
                    1.0f,
                    Color4(0.0f, 0.0f, 0.0f, 0.0f),
                )
            ),
        )
        rebuildState(ctx)
    }

    /**
     * Only an AnimatedTerrainProvider gives different results for different times.
     */
    fun getTerrainAt(time: Long): TerrainConfigurationAnimatingContext {
        return provider.at(time)
    }

    fun useMapViewState(mapViewState: MapViewState) {
        // Switches with no animation and drops any running blend; a later update animates from the
        // MapViewState's context.
        provider = MapViewStateProvider(mapViewState)
    }

    fun getState(): TerrainState {
        return provider.current().toTerrainState()
    }

    fun update(building: Building, level: Level) {
        // A level not listed in building.levels is ignored and leaves the provider unchanged.
        if (level !in building.levels) return
        when (val id = level.terrainId) {
            is TerrainId.Default -> {
                // A level with the Default id resets whatever its index.
                resetToDefault()
            }

            is TerrainId.Auxiliary -> {
                when {
                    // Ground level: both layers get tintFor(0.0, 0.0), which is the sky color with
                    // alpha 0, and the level draws above Default through zIndex 1.
                    level.index == 0 -> {
                        val ctx = TerrainConfigurationContext.create(
                            0.0,
                            listOf(
                                TerrainConfiguration(
                                    TerrainId.Default,
                                    0.0,
                                    0,
                                    1.0f,
                                    1.0f,
                                    tintFor(0.0, 0.0),
                                ),
                                TerrainConfiguration(
                                    level.terrainId,
                                    0.0,
                                    1,
                                    1.0f,
                                    1.0f,
                                    tintFor(0.0, 0.0)
                                ),
                            )
                        )
                        rebuildState(ctx)
                    }

                    level.index > 0 -> {
                        // Upper level: layers from index 0 up to the selected one stack at index *
                        // 3.0 with zIndex index + 1, and the master elevation is -index * 3.0. For
                        // index 2, heights are 0, 3 and 6 with master -6, and tintFor(h, h - 6)
                        // gives sky alphas ≈0.436, 0.3 and 0 for the selected level.
                        val distanceToBase = -level.index * 3.0
                        val levelConfigurations = building.levels
                            .filter { (it.index >= 0) && (it.index <= level.index) }
                            .map {
                                val levelHeight = it.index * 3.0
                                TerrainConfiguration(
                                    it.terrainId,
                                    levelHeight,
                                    it.index + 1,
                                    alpha = 1.0f,
                                    layerAlpha = when (it) {
                                        // Only the selected level, matched by equals, keeps a
                                        // visible layer; the lower levels stay at layerAlpha 0 but
                                        // still carry their tints.
                                        level -> 1.0f
                                        else -> 0.0f
                                    },
                                    mixColor = tintFor(
                                        levelHeight, levelHeight + distanceToBase
                                    )
                                )
                            }
                            .sortedWith(TerrainConfigurationComparator())
                        // sortedWith has already put the level layers in rising-elevation order
                        // whatever order building.levels holds. Default is prepended with
                        // layerAlpha 0 and tinted by tintFor(0.0, -index * 3.0), like the lowest
                        // level.
                        val ctx = TerrainConfigurationContext.create(
                            distanceToBase,
                            listOf(
                                TerrainConfiguration(
                                    TerrainId.Default,
                                    0.0,
                                    0,
                                    1.0f,
                                    0.0f,
                                    tintFor(0.0, distanceToBase),
                                )
                            ) + levelConfigurations
                        )

                        rebuildState(ctx)
                    }

                    else -> {
                        // Below-ground level: only index-0 levels plus the selected one are drawn,
                        // the master elevation is +3.0, and heights clamp at -3.0, so index -2
                        // sits at -3.0 like index -1. tintFor(h, h + 3.0) takes the shadow branch,
                        // giving alpha 0.225 for index 0 and for Default, and 0 for the selected
                        // level.
                        val distance = 3.0

                        // There is no sort here, so the order is the index-0 levels as
                        // building.levels lists them, followed by the selected level, which gets
                        // zIndex 2 to draw above them.
                        val levelConfigurations = building.levels
                            .filter { it.index == 0 }
                            .plus(level)
                            .map {
                                val levelHeight = max(it.index * distance, -distance)
                                TerrainConfiguration(
                                    it.terrainId,
                                    levelHeight,
                                    zIndex = when (it.index) {
                                        level.index -> 2
                                        else -> 1
                                    },
                                    alpha = 1.0f,
                                    layerAlpha = when (it) {
                                        level -> 1.0f
                                        else -> 0.0f
                                    },
                                    mixColor = tintFor(levelHeight, levelHeight + distance),
                                )
                            }
                        val ctx = TerrainConfigurationContext.create(
                            distance,
                            listOf(
                                TerrainConfiguration(
                                    TerrainId.Default,
                                    0.0,
                                    0,
                                    1.0f,
                                    0.0f,
                                    tintFor(0.0, distance),
                                )
                            ) + levelConfigurations
                        )

                        rebuildState(ctx)
                    }
                }
            }
        }
    }
}

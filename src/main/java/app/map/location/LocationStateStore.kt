package app.map.location

import locationmodel.LocationId
import locationmodel.LocationState
import locationmodel.LocationUpdate
import locationmodel.LocationVisibility

import manager.GlobalLocationManager

import geometry.AngleUtils

import timing.TimedLocation

import io.attractions.maplayr.context.MapSceneContext.Factory.ProjectedMapSceneContext
import io.attractions.maplayr.model.opengl.camera.movement.animation.Animation
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate

import livedata.LiveData2
import livedata.mapValues
import livedata.combine
import livedata.switchMap
import livedata.map

/**
 * Provides [LocationState]s that are used to animate their positions.
 *
 * @param mapContextLiveData Context of the map scene, used to enforce visible bounds.
 * @param locationIds IDs of locations to consume.
 */
internal class LocationStateStore {
    internal val animationStates: LiveData2<Map<LocationId, LocationAnimation>>

    /**
     * @constructor Creates a new instance of [LocationStateStore].
     */
    constructor(mapContextLiveData: LiveData2<ProjectedMapSceneContext?>, locationIds: LiveData2<Set<LocationId>>) {
        this.mapContext = mapContextLiveData
        // Each emission of the ID set or the global map rebuilds the per-location sources, then
        // each state is checked against the latest map context.
        this.locationStates = locationIds
                .combine(GlobalLocationManager.locations)
                .map { combineLocations(it) }
                .switchMap()
                .combine(mapContextLiveData)
                .map { resolveStates(it) }

        // One mapper instance is kept for the store's lifetime, so previous animations per ID
        // survive across emissions and new updates chain from them.
        animationStates = this.locationStates.map(LocationPairMapper())
    }

    /**
     * Advances the state of the animation to a new time.
     *
     * @param time Current time.
     * @returns Map of locations and their animated positions at the given time.
     */
    fun positionsAt(time: Long): Map<LocationId, TimedLocation> = animationStates.value.mapValues { (_, animation) ->
        animation.sample(time)
    }

    /**
     * The bounds' topLeft is the lower and bottomRight the upper corner on both axes; the point
     * must lie inside on both.
     */
    private fun isInBounds(mapContext: ProjectedMapSceneContext, coordinate: GeographicCoordinate): Boolean {
        val point = mapContext.mapProjection.project(coordinate)

        return point.x in mapContext.coordinateBounds.topLeft.x..mapContext.coordinateBounds.bottomRight.x &&
                point.y in mapContext.coordinateBounds.topLeft.y..mapContext.coordinateBounds.bottomRight.y
    }

    /**
     * Lost and Pending pass through unchanged; updates become Unknown without a map context,
     * OutOfBounds outside it, and only in-bounds updates stay as updates.
     */
    private fun resolveStates(
            locationsAndContext: Pair<Map<LocationId, LocationState>, ProjectedMapSceneContext?>
    ): Map<LocationId, LocationVisibility> {
        val (locations, mapContext) = locationsAndContext

        return locations
                .mapValues { (_, state) ->
                    when (state) {
                        is LocationState.Pending -> LocationState.Pending
                        is LocationState.Lost -> LocationState.Lost
                        is LocationUpdate -> {
                            when {
                                mapContext == null -> LocationVisibility.Unknown
                                !isInBounds(mapContext, state.coordinate) -> LocationVisibility.OutOfBounds
                                else -> state
                            }
                        }
                    }
                }
    }

    private val mapContext: LiveData2<ProjectedMapSceneContext?>
    private val locationStates: LiveData2<Map<LocationId, LocationVisibility>>

    /**
     * Provides the current position and animation state (whether it's animating or not).
     */
    sealed class LocationAnimation {
        /**
         * Samples the location at the given time.
         *
         * @param time Time to sample at.
         *
         * @returns Position and whether the animation is running.
         */
        abstract fun sample(time: Long): TimedLocation

        /**
         * Static animation.
         *
         * Used for cases where a location pops in without any previous location.
         *
         * @param location Location to hold.
         */
        internal class StaticAnimation(
                location: LocationUpdate
        ) : LocationAnimation() {
            /**
             * Built once, so every sample returns the same non-animating position.
             */
            private val staticPosition = TimedLocation(location, false)

            override fun sample(time: Long) = staticPosition
        }

        /**
         * Interpolates from the first location update to the second.
         *
         * @param time Time that the animation is started.
         * @param startLocation Initial location.
         * @param endLocation Destination location.
         */
        internal class InterpolatingAnimation(
                time: Long,
                private val startLocation: LocationUpdate,
                private val endLocation: LocationUpdate
        ) : LocationAnimation() {
            /**
             * Linear animation of ANIMATION_LENGTH_SECONDS starting at the given time.
             */
            private val animation = Animation(time, ANIMATION_LENGTH_SECONDS, Animation.Easing.Linear)

            override fun sample(time: Long): TimedLocation {
                // Each field is start plus (end minus start) times progress; at progress 0.5 a
                // longitude from 10 to 12 gives 11.
                val progress = animation.valueAt(time)
                val longitude = startLocation.coordinate.longitude +
                        (endLocation.coordinate.longitude - startLocation.coordinate.longitude) * progress
                val latitude = startLocation.coordinate.latitude +
                        (endLocation.coordinate.latitude - startLocation.coordinate.latitude) * progress
                val location = GeographicCoordinate(latitude, longitude)
                val speed = startLocation.speed + (endLocation.speed - startLocation.speed) * progress
                // Source switches at the halfway point instead of blending.
                val source = if (progress < 0.5) startLocation.source else endLocation.source
                // Bearing moves along the shortest arc, so going from 350 to 10 turns 20 degrees,
                // passing 0, rather than 340 backwards.
                val bearing = startLocation.bearing + AngleUtils.shortestDelta(
                        startLocation.bearing,
                        endLocation.bearing
                ) * progress
                val altitude = startLocation.altitude + (endLocation.altitude - startLocation.altitude) * progress

                val accuracyRadius = startLocation.accuracyRadius + (endLocation.accuracyRadius - startLocation.accuracyRadius) * progress
                val accuracyAngle = startLocation.accuracyAngle + (endLocation.accuracyAngle - startLocation.accuracyAngle) * progress

                return TimedLocation(LocationUpdate(location, speed, source, bearing, altitude, accuracyRadius, accuracyAngle), animation.isActive(time))
            }
        }

        /**
         * Interpolates from an existing animation to a new location.
         *
         * Uses [InterpolatingAnimation] when a chain occurs.
         *
         * @param existing Existing animation that's current running.
         * @param end Destination location.
         */
        internal class ChainedAnimation(
                private val existing: LocationAnimation,
                private val end: LocationUpdate
        ) : LocationAnimation() {
            private var current: LocationAnimation? = null

            /**
             * The follow-on animation is chosen lazily on the first sample and then reused, so it
             * starts from where the previous one was at that moment.
             */
            override fun sample(time: Long): TimedLocation {
                var animation = current
                if (animation == null) {
                    val currentState = existing.sample(time)

                    // If the previous animation already rests at the new location, no
                    // interpolation is needed.
                    animation = if (currentState.location == end && !currentState.animating) {
                        StaticAnimation(end)
                    } else {
                        InterpolatingAnimation(time, existing.sample(time).location, end)
                    }
                    current = animation
                }

                return animation.sample(time)
            }
        }
    }

    /**
     * Maps location states to animation states.
     */
    private class LocationPairMapper : (Map<LocationId, LocationVisibility>) -> Map<LocationId, LocationAnimation> {
        private val animationsByLocation = mutableMapOf<LocationId, LocationAnimation>()

        fun toAnimations(locations: Map<LocationId, LocationVisibility>): Map<LocationId, LocationAnimation> {
            // Non-update states yield no animation and are dropped, but the stored animation for
            // that ID is kept for later chaining.
            return locations
                    .mapNotNull { (id, state) ->
                        when (state) {
                            is LocationUpdate -> {
                                // Every update for an ID replaces its stored animation, so a burst
                                // of updates nests chains that each start from the prior one's
                                // current position.
                                val animation = when (val previous = animationsByLocation[id]) {
                                    null -> LocationAnimation.StaticAnimation(state)
                                    else -> LocationAnimation.ChainedAnimation(previous, state)
                                }

                                animationsByLocation[id] = animation

                                id to animation
                            }
                            else -> null
                        }
                    }
                    .toMap()
        }

        override fun invoke(locations: Map<LocationId, LocationVisibility>): Map<LocationId, LocationAnimation> = toAnimations(locations)
    }

    private companion object {
        private fun combineLocations(
                locationsAndIds: Pair<Set<LocationId>, Map<LocationId, LiveData2<LocationState>>>
        ): LiveData2<Map<LocationId, LocationState>> {
            // Throws when an ID was never registered with the global manager, rather than silently
            // skipping it.
            val (ids, previousLocations) = locationsAndIds
            val stateLiveData = ids.associate { id ->
                id to (previousLocations[id] ?: error("Location ID: $id has not been added to the Global Location Manager"))
            }

            return stateLiveData.mapValues()
        }

        /**
         * The interpolation lasts 0.1 seconds, i.e. 100 ms.
         */
        private const val ANIMATION_LENGTH_SECONDS = 0.1
    }
}

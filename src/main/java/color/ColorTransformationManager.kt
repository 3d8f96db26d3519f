/*
 * Holds the shown journeys in one live value that add and reset replace with a new list, so
 * observers see every change. getSetsSource derives from it the set of LocationIds among the
 * journeys' waypoint providers, skipping waypoints whose provider isn't a LocationId.
 * createColorTransformations routes each journey against the given snapshot of locations.
 */
package color

import io.attractions.maplayr.context.MapSceneContext
import io.attractions.maplayr.model.opengl.journey.Journey
import livedata.LiveData2
import livedata.MutableLiveData
import livedata.map
import locationmodel.LocationId
import state.JourneyState
import timing.TimedLocation

/**
 * The journeys shown on the map; each frame routes them between the positions their waypoints
 * have then.
 */
class ColorTransformationManager {
    private val journeys = MutableLiveData<List<Journey>>(emptyList())

    /**
     * The same live value, exposed read-only.
     */
    val setsLiveData: LiveData2<List<Journey>> = journeys

    /** The followed locations the journeys' waypoints need. */
    fun getSetsSource(): LiveData2<Set<LocationId>> = journeys.map { journeys ->
        journeys.flatMap { listOf(it.from) + it.to }.mapNotNull { it.provider as? LocationId }.toSet()
    }

    /**
     * Keyed by journey, so journeys that are equal share one entry, the last one routed.
     */
    fun createColorTransformations(
        mapContext: MapSceneContext,
        locations: Map<LocationId, TimedLocation>,
    ): Map<Journey, JourneyState> = journeys.value.associateWith { it.route(mapContext, locations) }

    fun addJourney(journey: Journey) {
        // A new list, not a change in place, so the live value takes a new value.
        journeys.value = journeys.value + journey
    }

    /** Removes every journey. */
    fun reset() {
        journeys.value = emptyList()
    }
}

/*
 * Holds the location markers as observable set state. From it, it derives the ids they carry and
 * builds the animating markers for drawing.
 */
package app.map.marker

import marker.LocationMarker
import timing.TimedLocation
import locationmodel.LocationId
import livedata.LiveData2
import livedata.MutableLiveData
import livedata.map

class LocationMarkerRegistry {

    private val stateHolder = MutableLiveData<Set<LocationMarker>>(setOf())

    val locations: LiveData2<Set<LocationMarker>> = stateHolder

    val keyedLocations: LiveData2<Set<LocationId>> = locations.map { locationMarkers ->
        val locationIds = LinkedHashSet<LocationId>()
        for (marker in locationMarkers) {
            // Markers without an id are skipped, and duplicate ids collapse while marker order is
            // kept.
            marker.locationId?.let { locationIds.add(it) }
        }
        locationIds
    }

    fun addLocationMarker(locationMarker: LocationMarker) {
        // Publishes a new set rather than mutating the old one. Adding a marker equal to one
        // already held leaves the contents unchanged.
        stateHolder.value = stateHolder.value + locationMarker
    }

    /**
     * Markers with no animation state in the given map are dropped, and levelId stays at its null
     * default.
     */
    fun collectAnimating(animatingLocations: Map<LocationId, TimedLocation>) =
        stateHolder.value.mapNotNull { marker ->
            marker.getLocationAnimationState(animatingLocations)?.let { animationState ->
                AnimatingLocationMarker(
                    location = animationState.location,
                    color4 = marker.color,
                    isAnimating = animationState.animating
                )
            }
        }
}

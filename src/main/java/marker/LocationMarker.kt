package marker

import io.attractions.maplayr.model.color.Color4
import locationmodel.LocationId
import timing.TimedLocation

/**
 * A dot drawn at a followed location, with its accuracy circle and bearing.
 */
data class LocationMarker(val locationId: LocationId?, val color: Color4) {
    fun getLocationAnimationState(animatingLocations: Map<LocationId, TimedLocation>): TimedLocation? =
        locationId?.let { animatingLocations[it] }
}

/*
 * find turns a provider into a coordinate for the current frame, using the map of locations being
 * drawn. Providers of any other type, and locations not in the map, give null.
 */
package app.location

import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import io.attractions.positionlayr.model.coordinate.GeographicCoordinateProvider
import locationmodel.LocationId
import timing.TimedLocation

/**
 * Resolves coordinate providers for one frame.
 */
object LocationFixes {
    class Fix(val coordinate: GeographicCoordinate)

    /**
     * A coordinate is its own fix; a followed location has the fix it is drawn at, or none yet.
     */
    fun find(provider: GeographicCoordinateProvider, locations: Map<LocationId, TimedLocation>): Fix? = when (provider) {
        is GeographicCoordinate -> Fix(provider)
        is LocationId -> locations[provider]?.let { Fix(it.location.coordinate) }
        else -> null
    }
}

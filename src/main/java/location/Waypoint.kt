/*
 * Describes a journey endpoint and turns it into a RouteLocation when a route is drawn. resolve
 * takes the terrain from the level, or the default terrain when there is no level. It takes the
 * coordinate from the provider: a fixed coordinate is used as is, and a followed location is
 * looked up in the given map.
 */
package location

import io.attractions.maplayr.model.map.Level
import io.attractions.maplayr.model.opengl.level.TerrainId
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import io.attractions.positionlayr.model.coordinate.GeographicCoordinateProvider
import locationmodel.LocationId
import locations.RouteLocation
import timing.TimedLocation

/**
 * A journey endpoint: a fixed coordinate or a followed location, on a building level or on the
 * default terrain.
 */
data class Waypoint(
    val provider: GeographicCoordinateProvider,
    val level: Level? = null,
    val isSelected: Boolean = false,
) {
    class Resolved(private val location: RouteLocation, val isSelected: Boolean, val isAnimating: Boolean) {
        fun location(): RouteLocation = location
    }

    /**
     * Null while a followed location has no fix.
     */
    fun resolve(locations: Map<LocationId, TimedLocation>): Resolved? {
        val terrainId = level?.terrainId ?: TerrainId.Default
        return when (provider) {
            is GeographicCoordinate -> Resolved(RouteLocation(provider, terrainId), isSelected, false)
            is LocationId -> locations[provider]?.let {
                Resolved(RouteLocation(it.location.coordinate, terrainId), isSelected, it.animating)
            }
            else -> null
        }
    }
}

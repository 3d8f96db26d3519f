/*
 * Holds a timestamped position fix with an optional accuracy. It measures the distance to another
 * fix by turning both into GeographicCoordinate values and calling distanceTo on them.
 */
package cynelia.com.occasio.utils

import io.attractions.positionlayr.model.coordinate.GeographicCoordinate

data class Location(val time: Long, val latitude: Double, val longitude: Double, val accuracy: Double?) {

    // Returns the distance to the passed Location object.
    fun distanceTo(locationB: Location): Double {
        val userGeographicCoordinate = GeographicCoordinate(latitude, longitude)
        val locationBGeographicCoordinate = GeographicCoordinate(locationB.latitude, locationB.longitude)

        return userGeographicCoordinate.distanceTo(locationBGeographicCoordinate)
    }
}

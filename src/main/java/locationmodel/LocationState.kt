/*
 * Models what is known of a followed location as sealed hierarchies. LocationVisibility adds the
 * map cases Unknown and OutOfBounds. LocationState covers Pending, Lost and the LocationUpdate
 * data class that carries a fix. Because LocationUpdate is also a LocationReading, a fix serves
 * anywhere a coordinate and its source are needed.
 */
package locationmodel

import io.attractions.positionlayr.model.coordinate.GeographicCoordinate

/**
 * What a map can show of a location: its state, or that it is unknown or outside the map.
 */
sealed interface LocationVisibility {
    object Unknown : LocationVisibility
    object OutOfBounds : LocationVisibility
}

/**
 * The state of a followed location: waiting for a first fix, lost, or a [LocationUpdate].
 */
sealed interface LocationState : LocationVisibility {
    object Pending : LocationState
    object Lost : LocationState
}

/**
 * One fix: speed in metres per second, bearing and accuracy angle in degrees, altitude and accuracy
 * radius in metres.
 */
data class LocationUpdate(
    override val coordinate: GeographicCoordinate,
    val speed: Double,
    override val source: LocationReading.LocationSource,
    val bearing: Double,
    val altitude: Double,
    val accuracyRadius: Double,
    val accuracyAngle: Double
) : LocationState, LocationReading

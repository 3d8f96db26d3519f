package locationmodel

import io.attractions.positionlayr.model.coordinate.GeographicCoordinateProvider

/**
 * Names one location followed through [manager.GlobalLocationManager], such as the user's location
 * under one request; a map resolves it to that location's coordinate.
 */
data class LocationId(val name: String) : GeographicCoordinateProvider

/*
 * Shared shape of a reading: its coordinate, and whether it came from the device or was set by
 * hand. LocationUpdate implements it.
 */
package locationmodel

import io.attractions.positionlayr.model.coordinate.GeographicCoordinate

/**
 * A position and where it came from.
 */
interface LocationReading {
    val coordinate: GeographicCoordinate
    val source: LocationSource

    enum class LocationSource {
        /** A fix from the device's location providers. */
        DEVICE,
        /** A location set by hand, which replaces the device's fixes until cleared. */
        MANUAL
    }
}

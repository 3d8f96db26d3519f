/*
 * Builds location requests and registers them with GlobalLocationManager, returning the LocationId
 * that names each one. The id is the data class's toString, so equal parameters always produce
 * equal ids, and the manager keeps the first registration for that id.
 */
package locationservice

import locationmodel.LocationId
import manager.GlobalLocationManager

/**
 * What a location request asks of the device: how often, how far apart and how precise.
 */
data class LocationRequest(
    val intervalMillis: Long,
    val fastestIntervalMillis: Long,
    val displacementMeters: Float,
    val priority: RequestPriority,
    val maxWaitMillis: Long
)

/**
 * Adds requests to the [GlobalLocationManager]; equal requests share one [LocationId].
 */
object LocationRequests {
    @JvmStatic
    fun create(
        intervalMillis: Long,
        fastestIntervalMillis: Long,
        displacementMeters: Float,
        priority: RequestPriority,
        maxWaitMillis: Long
    ): LocationId {
        val request = LocationRequest(intervalMillis, fastestIntervalMillis, displacementMeters, priority, maxWaitMillis)
        // For example, userLocation and alwaysRequest build identical requests, so they share one
        // id and one followed location.
        return GlobalLocationManager.add(LocationId(request.toString()), request)
    }

    /** Every fix, as precise as the device gives it. */
    @JvmStatic
    fun alwaysRequest(): LocationId = create(1000, 0, 0f, RequestPriority.HighAccuracy, 1000)

    /** A fix every 10 seconds at most, 5 metres apart. */
    @JvmStatic
    fun fixedRequest(): LocationId = create(10_000, 10_000, 5f, RequestPriority.Balanced, 10_000)

    /** The user's location as a map shows it. */
    @JvmStatic
    fun userLocation(): LocationId = alwaysRequest()
}

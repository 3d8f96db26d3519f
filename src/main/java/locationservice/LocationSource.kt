/*
 * Wraps Android's LocationManager as one shared source. subscribe creates a Subscription that
 * registers on the GPS and network providers, or on the passive provider, and pushes each new
 * LocationState to its callback until cancel. A manual location overrides every subscription's
 * device state and is pushed to all of them at once. Device fixes are published only while no
 * manual location is set. The latest device fix is kept for getLastLocation.
 */
package locationservice

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.util.Log
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import io.attractions.utils.ApplicationContext
import locationmodel.LocationReading
import locationmodel.LocationState
import locationmodel.LocationUpdate

/**
 * The device's fixes from Android's LocationManager, one listener per active request, and the
 * manual location that replaces them while it is set. Used on the main thread.
 */
class LocationSource private constructor(private val context: Context) {
    /**
     * Looked up on every access. When the service is unavailable this is null, so subscriptions
     * never register, and getLastLocation falls back to null after the manual location and stored
     * fix.
     */
    private val locationManager: LocationManager?
        get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private val subscriptions = LinkedHashSet<Subscription>()
    private var manualLocation: LocationUpdate? = null
    private var lastFix: Location? = null

    /**
     * The manual location while it is set, else the latest fix seen, else the providers' last
     * known one.
     */
    fun getLastLocation(): Location? {
        // A manual location is turned into a Location stamped with the current time, so it always
        // counts as fresh.
        manualLocation?.let { return toLocation(it) }
        lastFix?.let { return it }
        val manager = locationManager ?: return null
        return try {
            // Queries every enabled provider and returns the newest fix by time. Without location
            // permission, the SecurityException makes the result null.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }

    internal fun setManualLocation(location: LocationUpdate?) {
        manualLocation = location
        // Iterates a copy so a callback that cancels its subscription does not change the set
        // mid-loop. Each subscription publishes the manual location, or its own device state once
        // the manual location is cleared.
        subscriptions.toList().forEach { it.publish() }
    }

    /**
     * Starts the device's updates for the request; each new state goes to onState until the
     * subscription is cancelled.
     */
    internal fun subscribe(request: LocationRequest, onState: (LocationState) -> Unit): Subscription =
        Subscription(request, onState).also {
            // Added before start, so it receives manual-location broadcasts even when no provider
            // can be registered.
            subscriptions += it
            it.start()
        }

    inner class Subscription internal constructor(
        private val request: LocationRequest,
        private val onState: (LocationState) -> Unit
    ) : LocationListenerCompat {
        private var deviceState: LocationState = LocationState.Pending
        private val providers = mutableListOf<String>()

        val state: LocationState
            get() = manualLocation ?: deviceState

        internal fun start() {
            val manager = locationManager ?: return
            val compatRequest = LocationRequestCompat.Builder(request.intervalMillis)
                .setMinUpdateIntervalMillis(request.fastestIntervalMillis)
                .setMinUpdateDistanceMeters(request.displacementMeters)
                .setMaxUpdateDelayMillis(request.maxWaitMillis)
                .setQuality(request.priority.quality)
                .build()
            // Passive requests listen only to the passive provider. Others use GPS and network,
            // keeping only the providers this device has.
            val wanted = if (request.priority == RequestPriority.Passive) {
                listOf(LocationManager.PASSIVE_PROVIDER)
            } else {
                listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            }
            // A SecurityException stops the loop. Providers registered before it stay registered
            // and listed, and the rest are skipped.
            try {
                for (provider in wanted.filter { it in manager.allProviders }) {
                    LocationManagerCompat.requestLocationUpdates(manager, provider, compatRequest, this, Looper.getMainLooper())
                    // Records only providers that were registered, which onProviderDisabled later
                    // checks.
                    providers += provider
                }
            } catch (e: SecurityException) {
                Log.w("LocationSource", "No location permission", e)
            }
        }

        fun cancel() {
            subscriptions -= this
            // Removes this listener from all providers in one call; with no LocationManager, only
            // the set entry is dropped.
            locationManager?.let { LocationManagerCompat.removeUpdates(it, this) }
        }

        internal fun publish() = onState(state)

        override fun onLocationChanged(location: Location) {
            lastFix = location
            // Every fix is stored even while a manual location is set, so clearing it republishes
            // the latest device state.
            deviceState = toUpdate(location)
            if (manualLocation == null) publish()
        }

        override fun onProviderDisabled(provider: String) {
            val manager = locationManager ?: return
            // Becomes Lost only when none of this subscription's providers is still enabled. For
            // example, disabling GPS while network stays on keeps the last state.
            if (providers.none { manager.isProviderEnabled(it) }) {
                deviceState = LocationState.Lost
                if (manualLocation == null) publish()
            }
        }

        override fun onProviderEnabled(provider: String) {}
    }

    companion object {
        /**
         * Created on first access from the application context, so one instance serves the whole
         * process.
         */
        private val source by lazy { LocationSource(ApplicationContext.instance) }

        @JvmStatic
        fun getInstance(): LocationSource = source

        /**
         * Bearing accuracy is read only on API 26 and later, and only when the fix has it;
         * otherwise the angle is 0.
         */
        private fun toUpdate(location: Location) = LocationUpdate(
            GeographicCoordinate(location.latitude, location.longitude),
            location.speed.toDouble(),
            LocationReading.LocationSource.DEVICE,
            location.bearing.toDouble(),
            location.altitude,
            location.accuracy.toDouble(),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasBearingAccuracy())
                location.bearingAccuracyDegrees.toDouble() else 0.0
        )

        private fun toLocation(update: LocationUpdate) = Location("manual").apply {
            latitude = update.coordinate.latitude
            longitude = update.coordinate.longitude
            accuracy = update.accuracyRadius.toFloat()
            speed = update.speed.toFloat()
            bearing = update.bearing.toFloat()
            altitude = update.altitude
            time = System.currentTimeMillis()
        }
    }
}

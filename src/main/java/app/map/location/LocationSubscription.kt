package app.map.location

import locationmodel.LocationId
import locationmodel.LocationState
import locationmodel.LocationUpdate

import manager.GlobalLocationManager

import livedata.LifecycleObserverList
import livedata.LiveData2
import livedata.ObservationRegistrar
import livedata.SafeSubscription
import livedata.switchMap
import livedata.map

/**
 * Subscription of some [LocationState] as they come in, allowing the
 * holder of this object to associate the locations with something.
 *
 * This does not handle smoothing.
 *
 * @param locationId ID of the location to follow.
 * @param listener Callback functions.
 */
internal class LocationSubscription(
        locationId: LocationId,
        listener: LocationListener
) {
    /**
     * Observers registered here are owned by this subscription's own list, not by any external
     * lifecycle.
     */
    private val manager: ObservationRegistrar = LifecycleObserverList()
    /**
     * Follows only the one ID's source; flatten switches to a new source whenever the global map
     * emits.
     */
    private val subscription: SafeSubscription = GlobalLocationManager.locations
            .map { locations -> findLocation(locationId, locations) }
            .switchMap()
            .observeWith(manager) { dispatch(listener, it) }

    /**
     * Stops listening for new values.
     */
    fun cancel() {
        // After cancel, the listener receives no further callbacks.
        subscription.cancel()
    }

    /**
     * Callback events for [LocationSubscription].
     */
    interface LocationListener {
        /**
         * Location has been lost.
         */
        fun onLost()

        /**
         * Location has been updated.
         *
         * @param location New location update.
         */
        fun onLocated(location: LocationUpdate)

        /**
         * Location is pending.
         */
        fun onPending()
    }

    private companion object {
        /**
         * Throws when the ID is missing from the global map; the ID must be added before
         * subscribing.
         */
        private fun findLocation(
                locationId: LocationId,
                locations: Map<LocationId, LiveData2<LocationState>>
        ): LiveData2<LocationState> = locations[locationId]
                ?: error("Location ID: $locationId has not been added to the Global Location Manager")

        /**
         * Exhaustive over the three states, so each emission triggers exactly one listener
         * callback.
         */
        private fun dispatch(listener: LocationListener, location: LocationState) {
            when (location) {
                is LocationState.Lost -> listener.onLost()
                is LocationUpdate -> listener.onLocated(location)
                is LocationState.Pending -> listener.onPending()
            }
        }
    }
}

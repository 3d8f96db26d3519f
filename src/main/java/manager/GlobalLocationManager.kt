/*
 * Keeps the registry of followed locations. add stores one RequestLiveData per new LocationId and
 * republishes the whole map. Each RequestLiveData subscribes to LocationSource when its observer
 * registry is created and cancels in onInactive. So the device is asked for fixes only while that
 * location is observed.
 */
package manager

import livedata.DerivedLiveData
import livedata.LiveData2
import livedata.MutableLiveData
import locationmodel.LocationId
import locationmodel.LocationState
import locationservice.LocationRequest
import locationservice.LocationSource

/**
 * Every followed location by its [LocationId]. Each location's LiveData runs its request on the
 * device while it has observers.
 */
object GlobalLocationManager {
    /**
     * Replaced by a new immutable map on each add, so a map already handed to observers of
     * locations never changes.
     */
    private var requests = mapOf<LocationId, LiveData2<LocationState>>()

    /** A map of [LocationId] to a LiveData of [LocationState]. */
    val locations = MutableLiveData(requests)

    internal fun add(id: LocationId, request: LocationRequest): LocationId {
        if (id !in requests) {
            // A repeated id is ignored, so the first request registered under an id is the one
            // that runs.
            requests = requests + (id to RequestLiveData(request))
            locations.value = requests
        }
        return id
    }

    private class RequestLiveData(private val request: LocationRequest) : DerivedLiveData<LocationState>() {
        private var subscription: LocationSource.Subscription? = null

        override val value: LocationState
            get() = subscription?.state ?: LocationState.Pending

        override fun createRegistry(): ObserverRegistry<LocationState> = object : ObserverRegistry<LocationState>() {
            init {
                subscription = LocationSource.getInstance().subscribe(request) { state ->
                    forEachObserver { onChanged(state) }
                }
            }

            override fun onInactive() {
                subscription?.cancel()
                subscription = null
            }
        }
    }
}

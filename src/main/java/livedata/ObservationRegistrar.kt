/*
 * Receives each subscription made by LiveData2.observe and returns the handle the caller keeps.
 */
package livedata

interface ObservationRegistrar {
    fun register(observation: Subscription): SafeSubscription
}

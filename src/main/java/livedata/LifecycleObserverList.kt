/*
 * Keeps a strong reference to each registered subscription while handing back a weak handle to it.
 */
package livedata

class LifecycleObserverList : ObservationRegistrar {
    private val observations = arrayListOf<Subscription>()

    override fun register(observation: Subscription): SafeSubscription {
        observations.add(observation)
        return WeakObservation(observation)
    }
}

/*
 * Cancels a subscription through a weak reference. Once that subscription has been collected,
 * cancel does nothing.
 */
package livedata

import java.lang.ref.WeakReference

class WeakObservation(observation: Subscription) : SafeSubscription {
    private val reference = WeakReference(observation)

    override fun cancel() {
        reference.get()?.cancel()
    }
}

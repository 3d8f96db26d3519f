/*
 * Base for observable values. Subclasses supply the current value and subscription. observe passes
 * each new subscription to a registrar and returns the registrar's handle, and observeWith wraps a
 * lambda first.
 */
package livedata

abstract class LiveData2<out T> {

    abstract val value: T

    abstract fun addObserver(observer: Observer2<T>): Subscription

    fun observe(lifecycleOwner: ObservationRegistrar, observer: Observer2<T>): SafeSubscription {
        return lifecycleOwner.register(addObserver(observer))
    }

    fun observeWith(lifecycleOwner: ObservationRegistrar, closure: (T) -> Unit): SafeSubscription {
        return observe(lifecycleOwner, Observer2.create(closure))
    }

}

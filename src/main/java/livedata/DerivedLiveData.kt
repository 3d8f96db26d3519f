package livedata

import java.util.ConcurrentModificationException
import java.util.WeakHashMap

/**
 * A LiveData whose observers share one [ObserverRegistry]. The registry is created for the first observer and
 * released once the last observer cancels its subscription.
 */
abstract class DerivedLiveData<T>() : LiveData2<T>() {
    /**
     * Null while nobody observes; set on the first addObserver and cleared when the last
     * subscription is cancelled.
     */
    protected var cache: ObserverRegistry<T>? = null
        private set

    final override fun addObserver(observer: Observer2<T>): Subscription {
        val cache = this.cache ?: createRegistry().also {
            this.cache = it
        }

        // Registration comes before the initial value, so changes raised while the registry's
        // source subscriptions start are also delivered to this observer.
        cache.observers[observer] = this
        observer.onChanged(value)

        return DerivedObservation(cache, observer, this)
    }

    abstract fun createRegistry(): ObserverRegistry<T>

    abstract class ObserverRegistry<T> {
        val observers = WeakHashMap<Observer2<T>, Any>()

        protected fun forEachObserver(closure: Observer2<T>.() -> Unit) {
            observers.keys.toList().forEach { closure(it) }
        }

        abstract fun onInactive()
    }

    private class DerivedObservation(
        private val registry: ObserverRegistry<*>,
        private val observer: Observer2<*>,
        private val liveData: DerivedLiveData<*>
    ) : Subscription {

        /**
         * Cancelling again after the registry went inactive finds an empty map and leaves
         * the current registry alone.
         */
        override fun cancel() {
            this.registry.observers.remove(this.observer)

            if (this.registry.observers.isEmpty() && this.liveData.cache === this.registry) {
                this.registry.onInactive()
                this.liveData.cache = null
            }
        }

    }
}

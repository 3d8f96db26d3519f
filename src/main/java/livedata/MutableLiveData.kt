package livedata

import java.util.WeakHashMap

class MutableLiveData(initialValue: Any?) : LiveData2() {
    private val observers = WeakHashMap<Observer2, Any>()

    /**
     * Setting an equal value (by equals) notifies no one.
     */
    override var value: Any? = initialValue
        set(newValue) {
            if (field != newValue) {
                field = newValue

                // Iterating keys while an observer subscribes or cancels can throw
                // ConcurrentModificationException.
                observers.keys.forEach { it.onChanged(field) }
            }
        }

    override fun addObserver(observer: Observer2): Subscription {
        observers[observer] = this

        observer.onChanged(this.value)

        return object : Subscription {
            override fun cancel() {
                observers.remove(observer)
            }
        }
    }

}

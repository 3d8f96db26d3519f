package livedata

import java.util.WeakHashMap

class MutableLiveData<T>(initialValue: T) : LiveData2<T>() {
    private val observers = WeakHashMap<Observer2<T>, Any>()

    /**
     * Setting an equal value (by equals) notifies no one.
     */
    override var value: T = initialValue
        set(newValue) {
            if (field != newValue) {
                field = newValue

                // Iterating a snapshot of the keys lets an observer subscribe or cancel
                // while being notified.
                observers.keys.toList().forEach { it.onChanged(field) }
            }
        }

    override fun addObserver(observer: Observer2<T>): Subscription {
        observers[observer] = this

        observer.onChanged(this.value)

        return object : Subscription {
            override fun cancel() {
                observers.remove(observer)
            }
        }
    }

}

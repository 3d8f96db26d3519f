/*
 * Holds a fixed value. Each observer receives it once on subscribing, and the returned
 * subscription has nothing to cancel.
 */
package livedata

class ConstantLiveData<T>(override val value: T) : LiveData2<T>() {

    override fun addObserver(observer: Observer2<T>): Subscription {
        observer.onChanged(this.value)
        return EmptyObservation()
    }

    private class EmptyObservation : Subscription {
        override fun cancel() {
            // Empty
        }
    }
}

package livedata

/**
 * Observers get the value once on subscribe; there is nothing to cancel since it never changes.
 */
class ConstantLiveData(override val value: Any?) : LiveData2() {

    override fun addObserver(observer: Observer2): Subscription {
        observer.onChanged(this.value)
        return EmptyObservation()
    }

    private class EmptyObservation : Subscription {
        override fun cancel() {
            // Empty
        }
    }
}

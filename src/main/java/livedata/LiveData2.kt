package livedata

abstract class LiveData2 {

    abstract val value: Any?

    abstract fun addObserver(observer: Observer2): Subscription

    /**
     * The returned handle holds the subscription weakly; the registrar keeps the strong reference.
     */
    fun observe(lifecycleOwner: ObservationRegistrar, observer: Observer2): SafeSubscription {
        return lifecycleOwner.register(addObserver(observer))
    }

    fun observeWith(lifecycleOwner: ObservationRegistrar, closure: (Any?) -> Unit): SafeSubscription {
        return observe(lifecycleOwner, Observer2.create(closure))
    }

}

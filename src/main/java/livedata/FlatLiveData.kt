/*
 * While observed, the registry subscribes to the outer source. Each LiveData that source emits
 * replaces the inner subscription, and its values go to every observer. A null emission sends null
 * to every observer instead. When the registry goes inactive, both subscriptions are cancelled.
 */
package livedata

/**
 * Exposes the value of the LiveData currently held by [source], or null while [source] holds none.
 *
 * @param source The LiveData holding the LiveData to follow.
 */
internal class FlatLiveData<T>(private val source: LiveData2<LiveData2<T>?>) : DerivedLiveData<T?>() {

    override val value: T?
        get() {
            val newSource = source.value
            return newSource?.value
        }

    override fun createRegistry(): DerivedLiveData.ObserverRegistry<T?> {
        return FlatRegistry(this)
    }

    private class FlatRegistry<T>(
        liveData: FlatLiveData<T>
    ) : ObserverRegistry<T?>() {
        /**
         * This is declared before outerSubscription so that it is already null when the outer
         * callback below assigns it. In the other order, the initializer would overwrite the new
         * inner subscription with null.
         */
        private var innerSubscription: Subscription? = null
        /**
         * The outer source calls back at once, so setSource runs during construction. The registry
         * has no observers yet, so the value forwarded then reaches no one.
         */
        private val outerSubscription = liveData.source.addObserver(FlatSourceObserver(this))

        //<editor-fold desc="Listeners">

        override fun onInactive() {
            this.outerSubscription.cancel()
            // This is null while the outer source holds null, hence the safe call.
            this.innerSubscription?.cancel()
        }

        //</editor-fold>

        //<editor-fold desc="Custom">

        private class FlatSourceObserver<T>(
            private val registry: FlatRegistry<T>
        ) : Observer2<LiveData2<T>?> {
            //<editor-fold desc="Listeners">

            override fun onChanged(value: LiveData2<T>?) {
                setSource(value)
            }

            //</editor-fold>

            //<editor-fold desc="Custom">

            fun setSource(source: LiveData2<T>?) {
                // Cancelling the old inner subscription first stops the replaced LiveData from
                // forwarding after the switch.
                this.registry.innerSubscription?.cancel()
                this.registry.innerSubscription = if (source != null) {
                    // The new inner source calls back at once, so observers get its current value
                    // before the subscription is stored.
                    source.addObserver(FlatValueObserver(registry))
                } else {
                    // With no inner LiveData, observers are told null once and no inner
                    // subscription is kept.
                    registry.forEachObserver {
                        onChanged(null)
                    }

                    null
                }
            }

            //</editor-fold>

            private class FlatValueObserver<T>(
                private val registry: FlatRegistry<T>
            ) : Observer2<T> {
                //<editor-fold desc="Listeners">

                override fun onChanged(value: T) {
                    registry.forEachObserver {
                        onChanged(value)
                    }
                }

                //</editor-fold>
            }
        }

        //</editor-fold>
    }
}

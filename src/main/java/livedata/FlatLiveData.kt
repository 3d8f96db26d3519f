package livedata

/**
 * Exposes the value of the LiveData currently held by [source], or null while [source] holds none.
 *
 * @param source The LiveData holding the LiveData to follow.
 */
internal class FlatLiveData(private val source: LiveData2) : DerivedLiveData() {

    /**
     * Throws ClassCastException if source holds anything other than a LiveData2 or null.
     */
    override val value: Any?
        get() {
            val newSource = source.value as LiveData2?
            return newSource?.value
        }

    override fun createRegistry(): DerivedLiveData.ObserverRegistry {
        return FlatRegistry(this)
    }

    private class FlatRegistry(
        liveData: FlatLiveData
    ) : ObserverRegistry() {
        /**
         * Subscription to the inner LiveData currently followed; null while source holds none.
         */
        private var innerSubscription: Subscription? = null
        /**
         * Adding the observer calls back at once, so innerSubscription is set up during
         * construction before any observer is registered.
         */
        private val outerSubscription = liveData.source.addObserver(FlatSourceObserver(this))

        //<editor-fold desc="Listeners">

        override fun onInactive() {
            this.outerSubscription.cancel()
            // The inner subscription is optional because the outer source may currently hold null.
            this.innerSubscription?.cancel()
        }

        //</editor-fold>

        //<editor-fold desc="Custom">

        private class FlatSourceObserver(
            private val registry: FlatRegistry
        ) : Observer2 {
            //<editor-fold desc="Listeners">

            override fun onChanged(value: Any?) {
                setSource(value as LiveData2?)
            }

            //</editor-fold>

            //<editor-fold desc="Custom">

            fun setSource(source: LiveData2?) {
                // The old inner LiveData is released first so its later changes no longer reach
                // observers.
                this.registry.innerSubscription?.cancel()
                this.registry.innerSubscription = if (source != null) {
                    source.addObserver(FlatValueObserver(registry))
                } else {
                    // With no inner LiveData, observers are told the value became null, matching
                    // the value getter.
                    registry.forEachObserver {
                        onChanged(null)
                    }

                    null
                }
            }

            //</editor-fold>

            private class FlatValueObserver(
                private val registry: FlatRegistry
            ) : Observer2 {
                //<editor-fold desc="Listeners">

                override fun onChanged(value: Any?) {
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

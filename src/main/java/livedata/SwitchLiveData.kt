package livedata

/**
 * Exposes the value of the LiveData currently held by [source]; [source] must always hold one.
 *
 * @param source The LiveData holding the LiveData to follow.
 */
internal class SwitchLiveData(private val source: LiveData2) : DerivedLiveData() {

    override val value: Any?
        get() {
            // A null or non-LiveData value in source throws here.
            val currentSource = source.value as LiveData2
            return currentSource.value
        }

    override fun createRegistry(): DerivedLiveData.ObserverRegistry {
        return SwitchRegistry(this)
    }

    private class SwitchRegistry(
        liveData: SwitchLiveData
    ) : ObserverRegistry() {
        /**
         * Created with the registry, so source calls back and subscribes to the first inner
         * LiveData right away.
         */
        private val subscription = liveData.source.addObserver(SwitchSourceObserver(this))

        //<editor-fold desc="Listeners">

        override fun onInactive() {
            // Only the outer subscription is cancelled here; the inner one is held by
            // SwitchSourceObserver.
            subscription.cancel()
        }

        //</editor-fold>

        //<editor-fold desc="Custom">

        private class SwitchSourceObserver(
            private val registry: SwitchRegistry
        ) : Observer2 {
            /**
             * The inner subscription, replaced on every switch.
             */
            private var currentSource: Subscription? = null

            //<editor-fold desc="Listeners">

            override fun onChanged(value: Any?) {
                switchTo(value as LiveData2)
            }

            //</editor-fold>

            //<editor-fold desc="Custom">

            fun switchTo(value: LiveData2) {
                // Cancelled before subscribing anew so only the latest inner LiveData forwards
                // values.
                currentSource?.cancel()
                currentSource = value.addObserver(SwitchValueObserver(registry))
            }

            //</editor-fold>

            private class SwitchValueObserver(
                private val registry: SwitchRegistry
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

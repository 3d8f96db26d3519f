package livedata

/**
 * Exposes the value of the LiveData currently held by [source]; [source] must always hold one.
 *
 * @param source The LiveData holding the LiveData to follow.
 */
internal class SwitchLiveData<T>(private val source: LiveData2<LiveData2<T>>) : DerivedLiveData<T>() {

    override val value: T
        get() {
            // A null or non-LiveData value in source throws here.
            val currentSource = source.value
            return currentSource.value
        }

    override fun createRegistry(): DerivedLiveData.ObserverRegistry<T> {
        return SwitchRegistry(this)
    }

    private class SwitchRegistry<T>(
        liveData: SwitchLiveData<T>
    ) : ObserverRegistry<T>() {
        /**
         * Created with the registry, so source calls back and subscribes to the first inner
         * LiveData right away.
         */
        private val sourceObserver = SwitchSourceObserver(this)

        private val subscription = liveData.source.addObserver(sourceObserver)

        //<editor-fold desc="Listeners">

        override fun onInactive() {
            // The outer subscription is cancelled first, then the inner one held by
            // SwitchSourceObserver.
            subscription.cancel()
            sourceObserver.cancel()
        }

        //</editor-fold>

        //<editor-fold desc="Custom">

        private class SwitchSourceObserver<T>(
            private val registry: SwitchRegistry<T>
        ) : Observer2<LiveData2<T>> {
            /**
             * The inner subscription, replaced on every switch.
             */
            private var currentSource: Subscription? = null

            //<editor-fold desc="Listeners">

            override fun onChanged(value: LiveData2<T>) {
                switchTo(value)
            }

            //</editor-fold>

            //<editor-fold desc="Custom">

            fun switchTo(value: LiveData2<T>) {
                // Cancelled before subscribing anew so only the latest inner LiveData forwards
                // values.
                currentSource?.cancel()
                currentSource = value.addObserver(SwitchValueObserver(registry))
            }

            fun cancel() {
                currentSource?.cancel()
                currentSource = null
            }

            //</editor-fold>

            private class SwitchValueObserver<T>(
                private val registry: SwitchRegistry<T>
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

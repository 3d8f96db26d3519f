/*
 * Pairs the current values of two LiveData2 sources, reading both afresh on each access. While
 * observed, the registry subscribes to both sources, sends the newly read pair to every observer
 * when either one changes, and cancels both subscriptions when it goes inactive.
 */
package livedata

internal class CombinedLiveData<A, B>(
    private val firstSource: LiveData2<A>,
    private val secondSource: LiveData2<B>
) : DerivedLiveData<Pair<A, B>>() {

    override val value: Pair<A, B>
        get() = firstSource.value to secondSource.value

    override fun createRegistry(): DerivedLiveData.ObserverRegistry<Pair<A, B>> {
        return object : DerivedLiveData.ObserverRegistry<Pair<A, B>>() {

            /**
             * The shown sources call back as soon as they are subscribed. The registry has no
             * observers yet at that point, so nothing is sent, and DerivedLiveData.addObserver
             * delivers the first pair itself.
             */
            private val firstSubscription = firstSource.addObserver(
                Observer2.create {
                    forEachObserver {
                        // Here `value` is the combined pair, re-read from both sources, not the
                        // single value that changed.
                        onChanged(value)
                    }
                }
            )

            private val secondSubscription = secondSource.addObserver(
                Observer2.create {
                    forEachObserver {
                        onChanged(value)
                    }
                }
            )

            override fun onInactive() {
                this.firstSubscription.cancel()
                this.secondSubscription.cancel()
            }
        }
    }
}

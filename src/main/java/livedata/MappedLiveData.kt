/*
 * Maps a source through a function. When unobserved, value maps the source's value on each read.
 * While observed, the registry stores the last result and notifies observers only when a new
 * result is not equal to it.
 */
package livedata

internal class MappedLiveData<S, T>(
    private val source: LiveData2<S>,
    private val transform: (S) -> T
) : DerivedLiveData<T>() {

    override val value: T
        get() = (cache as MappedRegistry<S, T>?)?.let { it.value } ?: transform(source.value)

    override fun createRegistry(): DerivedLiveData.ObserverRegistry<T> =
        MappedRegistry(source, transform)

    private class MappedRegistry<S, T>(
        liveData: LiveData2<S>,
        private val transformFn: (S) -> T
    ) : DerivedLiveData.ObserverRegistry<T>() {
        // This is declared before subscription, so it is null when the source's first callback
        // sets it. In the other order it would be reset to null, and value's !! would then throw.
        private var current: ValueWrapper? = null

        // The source calls back during construction, so current is set before any observer reads
        // value.
        private val subscription: Subscription = liveData.addObserver(
            object : Observer2<S> {
                //<editor-fold desc="Listeners">

                override fun onChanged(value: S) {
                    // Wrapping lets a null result compare by equals like any other. The first call
                    // always differs because current starts null.
                    val mappedValue = ValueWrapper(transformFn(value))

                    // For example, with { it / 10 }, source values 41 then 42 both map to 4, so
                    // only the first one reaches observers.
                    if (current != mappedValue) {
                        current = mappedValue

                        forEachObserver {
                            // This sends the stored mapped result, not the raw source value.
                            onChanged(this@MappedRegistry.value)
                        }
                    }
                }

                //</editor-fold>
            }
        )

        //<editor-fold desc="LiveData2">

        val value: T
            get() = current!!.value as T

        //</editor-fold>

        //<editor-fold desc="Listeners">

        override fun onInactive() {
            subscription.cancel()
        }

        //</editor-fold>
    }

    /**
     * Equality and hash follow the wrapped value: null equals null and hashes to 0.
     */
    private class ValueWrapper(
        val value: Any?
    ) {
        //<editor-fold desc="Custom">

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is ValueWrapper) {
                return false
            }

            if (value != other.value) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            return value?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Wrapper(instance=$value)"
        }

        //</editor-fold>
    }
}

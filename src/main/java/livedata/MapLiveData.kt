package livedata

/**
 * Combines a map of LiveData into a LiveData of a map holding their current values.
 *
 * @param sources The LiveData to combine, keyed as in the resulting map.
 */
internal class MapLiveData<K, V>(private val sources: Map<K, LiveData2<V>>) : DerivedLiveData<Map<K, V>>() {

    override val value: Map<K, V>
        get() {
            return sources.mapValues {
                it.value.value
            }
        }

    override fun createRegistry(): DerivedLiveData.ObserverRegistry<Map<K, V>> {
        return MapRegistry(this)
    }

    private class MapRegistry<K, V>(
        liveData: MapLiveData<K, V>
    ) : DerivedLiveData.ObserverRegistry<Map<K, V>>() {
        /**
         * Filled from each source's first callback, so it holds every key once construction ends,
         * in source order.
         */
        private val values = LinkedHashMap<K, V>()
        private val subscriptions = liveData.sources.entries.map { source ->
            source.value.addObserver(MapEntryObserver(this, source.key))
        }

        //<editor-fold desc="Listeners">

        override fun onInactive() {
            subscriptions.forEach { it.cancel() }
        }

        //</editor-fold>

        private class MapEntryObserver<K, V>(
            private val registry: MapRegistry<K, V>,
            private val key: K
        ) : Observer2<V> {
            private var isFirstValue = true

            //<editor-fold desc="Listeners">

            override fun onChanged(value: V) {
                // Observers receive this same mutable map, which later changes keep updating.
                registry.values[key] = value

                registry.forEachObserver {
                    onChanged(registry.values)
                }
            }

            //</editor-fold>
        }
    }
}

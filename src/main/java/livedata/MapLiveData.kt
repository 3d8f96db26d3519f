package livedata

/**
 * Combines a map of LiveData into a LiveData of a map holding their current values.
 *
 * @param sources The LiveData to combine, keyed as in the resulting map.
 */
internal class MapLiveData(private val sources: Map<Any?, LiveData2>) : DerivedLiveData() {

    override val value: Map<Any?, Any?>
        get() {
            return sources.mapValues {
                it.value.value
            }
        }

    override fun createRegistry(): DerivedLiveData.ObserverRegistry {
        return MapRegistry(this)
    }

    private class MapRegistry(
        liveData: MapLiveData
    ) : DerivedLiveData.ObserverRegistry() {
        /**
         * Filled from each source's first callback, so it holds every key once construction ends,
         * in source order.
         */
        private val values = LinkedHashMap<Any?, Any?>()
        private val subscriptions = liveData.sources.entries.map { source ->
            source.value.addObserver(MapEntryObserver(this, source.key))
        }

        //<editor-fold desc="Listeners">

        override fun onInactive() {
            subscriptions.forEach { it.cancel() }
        }

        //</editor-fold>

        private class MapEntryObserver(
            private val registry: MapRegistry,
            private val key: Any?
        ) : Observer2 {
            private var isFirstValue = true

            //<editor-fold desc="Listeners">

            override fun onChanged(value: Any?) {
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

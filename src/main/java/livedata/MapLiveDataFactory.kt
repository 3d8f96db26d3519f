/*
 * Combines a map of LiveData2 into one LiveData2 of a map of their values.
 */
package livedata

fun <K, V> Map<K, LiveData2<V>>.mapValues(): LiveData2<Map<K, V>> = MapLiveData(this)

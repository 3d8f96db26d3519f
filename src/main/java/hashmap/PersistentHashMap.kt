/*
 * Wraps a plain map and answers reads by delegation; put and remove build a new instance around a
 * changed copy.
 */
package hashmap

/**
 * A map that is never changed in place: put and remove return a changed copy and leave this one
 * as it was. A small stand-in for kotlinx.collections.immutable's internal hash trie, which no
 * served package exposes: each change copies the entries.
 */
class PersistentHashMap<K, V> private constructor(private val map: Map<K, V>) : Map<K, V> by map {

    /**
     * Copies even when the key already holds this value.
     */
    fun put(key: K, value: V): PersistentHashMap<K, V> = PersistentHashMap(HashMap(map).apply { put(key, value) })

    fun remove(key: K): PersistentHashMap<K, V> =
        if (key in map) PersistentHashMap(HashMap(map).apply { remove(key) }) else this

    /**
     * Equal to any Map with the same entries, not only to another PersistentHashMap.
     */
    override fun equals(other: Any?): Boolean = map == other

    override fun hashCode(): Int = map.hashCode()

    override fun toString(): String = map.toString()

    companion object {
        fun <K, V> empty(): PersistentHashMap<K, V> = PersistentHashMap(emptyMap())
    }
}

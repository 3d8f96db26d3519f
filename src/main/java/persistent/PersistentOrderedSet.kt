/*
 * An immutable set that keeps insertion order. A persistent hash map links each element to its
 * neighbours, and the set holds first and last separately, both EndOfChain when empty. add and
 * remove return new sets, and iteration starts at first and follows the links through the map.
 */
package persistent

import hashmap.PersistentHashMap
import immutable.PersistentSet
import sentinel.EndOfChain

@Suppress("UNCHECKED_CAST")
internal class PersistentOrderedSet<E>(
    private val first: Any?,
    private val last: Any?,
    private val map: PersistentHashMap<E, Links>
) : AbstractSet<E>(), PersistentSet<E> {
    override val size: Int
        get() = map.size

    override operator fun contains(element: @UnsafeVariance E): Boolean = (element in map)

    override operator fun iterator(): Iterator<E> = PersistentOrderedSetIterator(first, map)

    override fun add(element: E): PersistentSet<E> =
        if (element in map) {
            this
        } else if (isEmpty()) {
            // The sole element is both first and last, with empty links.
            PersistentOrderedSet(element, element, map.put(element, Links()))
        } else {
            // Appending points the old last element forward to the new one, and the new element's
            // links point back to the old last.
            PersistentOrderedSet(
                first, element,
                map.put(
                    last as E, map[last]!!.withNext(element)
                ).put(
                    element, Links(last)
                )
            )
        }

    override fun remove(element: E): PersistentSet<E> {
        val entry = map[element] ?: return this
        var newMap = map.remove(element)
        if (entry.hasPrevious())
            // Neighbours are joined around the removed element: removing b from a,b,c makes a
            // point to c and c point back to a.
            newMap = newMap.put(entry.previous() as E, newMap[entry.previous()]!!.withNext(entry.next()))
        if (entry.hasNext())
            newMap = newMap.put(entry.next() as E, newMap[entry.next()]!!.withPrevious(entry.previous()))
        // Removing the head makes its successor first, and removing the tail makes its predecessor
        // last.
        return PersistentOrderedSet(
            if (!entry.hasPrevious()) entry.next() else first,
            if (!entry.hasNext()) entry.previous() else last,
            newMap
        )
    }

    companion object {
        private val EMPTY = PersistentOrderedSet<Nothing>(EndOfChain, EndOfChain, PersistentHashMap.empty())

        @Suppress("UNCHECKED_CAST")
        fun <E> empty(): PersistentSet<E> = EMPTY as PersistentSet<E>
    }
}

package persistent

import sentinel.EndOfChain

/**
 * Walks PersistentOrderedSet's chain from [nextElement] by following each element's next link.
 */
internal class PersistentOrderedSetIterator<E>(private var nextElement: Any?, private val map: Map<E, Links>) : Iterator<E> {
    override fun hasNext(): Boolean = nextElement !== EndOfChain

    @Suppress("UNCHECKED_CAST")
    override fun next(): E {
        if (!hasNext()) throw NoSuchElementException()
        val element = nextElement as E
        nextElement = map.getValue(element).next()
        return element
    }
}

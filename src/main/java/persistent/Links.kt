package persistent

import sentinel.EndOfChain

/**
 * An element's neighbours in PersistentOrderedSet's chain; EndOfChain stands for a missing one.
 * (The library's own is internal.)
 */
internal class Links(private val before: Any? = EndOfChain, private val after: Any? = EndOfChain) {
    fun previous(): Any? = before

    fun next(): Any? = after

    fun hasPrevious(): Boolean = before !== EndOfChain

    fun hasNext(): Boolean = after !== EndOfChain

    fun withPrevious(previous: Any?): Links = Links(previous, after)

    fun withNext(next: Any?): Links = Links(before, next)
}

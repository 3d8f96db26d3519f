/*
 * Applies the transform during hasNext, consuming source elements until one maps to a non-null
 * result, which is buffered for next; elements mapping to null are dropped. For a source 1, 2, 3
 * and a transform returning null for odd numbers, only the result for 2 is produced.
 */
package app.events

/**
 * [CloseableIterator] that filters transforms to a non-null result.
 */
open class NonNullIterator(
    private val source: CloseableIterator,
    private val transform: (Any?) -> Any?,
) : CloseableIterator {
    /**
     * Holds a non-null result, so pending being null means nothing is buffered.
     */
    private class FilterValue(val value: Any)

    private var pending: FilterValue? = null

    override fun close() {
        source.close()
    }

    override fun hasNext(): Boolean {
        if (pending != null) {
            return true
        }

        while (source.hasNext()) {
            val nextPending = transform(source.next())
            if (nextPending != null) {
                pending = FilterValue(nextPending)
                return true
            }
        }

        return false
    }

    override fun next(): Any? {
        if (!hasNext()) {
            throw NoSuchElementException()
        }

        val value = pending!!.value
        pending = null
        return value
    }

    companion object NonNullIteratorFactory {
        fun mapNotNull(iterator: CloseableIterator, closure: (Any?) -> Any?): CloseableIterator {
            return NonNullIterator(iterator, closure)
        }
    }
}

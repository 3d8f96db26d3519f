/*
 * Flattens a closeable source by mapping each element to an iterator and yielding that iterator's
 * elements in order, reading one element ahead in hasNext. A mapped iterator is held in
 * currentIterator until it runs dry, and then the next source element is mapped. For sources
 * mapping to [], [1, 2], [] the results are 1 then 2. Closing reaches only the source.
 */
package app.events

class FlatMapIterator private constructor(
    private val source: CloseableIterator,
    private val transform: (Any?) -> Iterator<Any?>,
) : CloseableIterator {
    /**
     * Boxing the buffered element lets a null element be stored while nextValue being null still
     * means nothing is buffered.
     */
    private class FlatMapValue(val value: Any?)

    private var currentIterator: Iterator<Any?>? = null
    private var nextValue: FlatMapValue? = null

    override fun close() {
        source.close()
    }

    override fun hasNext(): Boolean {
        if (nextValue == null) {
            if (currentIterator != null && currentIterator!!.hasNext()) {
                nextValue = FlatMapValue(currentIterator!!.next())
            } else {
                currentIterator = null

                // skip sources whose mapped iterator is empty
                while (source.hasNext()) {
                    val iterator = transform(source.next())
                    if (iterator.hasNext()) {
                        currentIterator = iterator
                        nextValue = FlatMapValue(iterator.next())
                        return true
                    }
                }

                return false
            }
        }

        return true
    }

    override fun next(): Any? {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        val value = nextValue!!.value
        nextValue = null
        return value
    }

    companion object FlatMapIteratorFactory {
        fun flatMap(source: CloseableIterator, closure: (Any?) -> Iterator<Any?>): CloseableIterator {
            return FlatMapIterator(source, closure)
        }
    }
}

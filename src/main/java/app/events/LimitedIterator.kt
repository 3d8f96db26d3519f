package app.events

class LimitedIterator private constructor(
    private val source: CloseableIterator,
    private val limit: Int,
) : CloseableIterator by source {

    // Yields at most [limit] further elements of the source.
    private inner class LimitedIteratorImpl : Iterator<Any?> {
        private var count = 0
        /**
         * The count is per view, so each view yields at most limit elements and stops early when
         * the source runs out.
         */
        override fun hasNext(): Boolean = count < limit && source.hasNext()
        override fun next(): Any? {
            count++
            return source.next()
        }
    }

    // Each call hands out a view over the next [limit] elements of the source.
    override fun next(): Iterator<Any?> = LimitedIteratorImpl()

    companion object {
        // A limit of zero or less makes every view empty.
        fun CloseableIterator.limit(limit: Int): CloseableIterator = LimitedIterator(this, limit)
    }
}

/*
 * Wraps a closeable source and applies the transform lazily, once per next call, while hasNext and
 * close pass straight to the source. Nothing is buffered, and an exhausted source throws from its
 * own next.
 */
package app.events

/**
 * [CloseableIterator] that maps every access to return a transformed value
 */
open class MappedIterator(
    private val source: CloseableIterator,
    private val transform: (Any?) -> Any?,
) : CloseableIterator {
    override fun close() {
        source.close()
    }

    override fun hasNext(): Boolean {
        return source.hasNext()
    }

    override fun next(): Any? {
        return transform(source.next())
    }

    companion object MappedIteratorFactory {
        fun map(iterator: CloseableIterator, closure: (Any?) -> Any?): CloseableIterator {
            return MappedIterator(iterator, closure)
        }
    }
}

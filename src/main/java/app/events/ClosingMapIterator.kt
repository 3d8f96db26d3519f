/*
 * Lazily maps each source element to a Closeable and hands it out, so at most two mapped values
 * are open at once: the one prefetched by hasNext and the one last returned by next. Every call to
 * hasNext, next or close first closes the previously returned value, so a caller must finish with
 * a value before advancing. Close also releases a prefetched value.
 */
package app.events

import java.io.Closeable

/**
 * [CloseableIterator] that maps elements to [Closeable] values and closes each
 * value once the iteration moves past it.
 */
class ClosingMapIterator private constructor(
    private val source: Iterator<Any?>,
    private val transform: (Any?) -> Closeable?,
) : CloseableIterator {
    /**
     * Wrapping the result lets a null from the transform count as a buffered element, while
     * current being null still means nothing is buffered.
     */
    private class ClosingValue(val value: Closeable?)

    private var current: ClosingValue? = null
    private var previous: ClosingValue? = null

    private fun closePrevious() {
        previous?.value?.close()
        previous = null
    }

    override fun close() {
        closePrevious()

        current?.value?.close()
        current = null
    }

    override fun next(): Closeable? {
        closePrevious()

        if (!hasNext()) {
            throw NoSuchElementException()
        }

        // The returned value moves to previous, so the next hasNext, next or close call closes it.
        previous = current!!
        val value = current!!.value
        current = null
        return value
    }

    override fun hasNext(): Boolean {
        closePrevious()

        if (current != null) {
            return true
        }

        if (source.hasNext()) {
            current = ClosingValue(transform(source.next()))
            return true
        }

        return false
    }

    companion object ClosingMapIteratorFactory {
        fun mapClosing(iterator: Iterator<Any?>, closure: (Any?) -> Closeable?): CloseableIterator {
            return ClosingMapIterator(iterator, closure)
        }
    }
}

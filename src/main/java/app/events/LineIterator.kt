/*
 * Adapts a LineReader to an Iterator of lines, reading one line ahead in hasNext and ending at the
 * first null the reader returns; it never closes the reader.
 */
package app.events

class LineIterator private constructor(
    private val reader: LineReader,
) : Iterator<String> {
    private var pending: String? = null

    override fun next(): String {
        if (!hasNext()) {
            throw NoSuchElementException()
        }

        val value = pending!!
        pending = null
        return value
    }

    override fun hasNext(): Boolean {
        if (pending != null) {
            return true
        }

        pending = reader.readLine()
        return pending != null
    }

    companion object LineIteratorFactory {
        fun iterate(reader: LineReader): Iterator<String> {
            return LineIterator(reader)
        }
    }
}

/*
 * Reads up to 256 bytes of the file at path into one reused direct buffer and parses a
 * space-separated record from it. Parsing skips past the first ')', takes the byte after the
 * following separator as the state character and skips ten fields. It then reads eleven numbers in
 * a fixed order into a caller-supplied Stat, which is filled in place. Each call overwrites the
 * shared buffer, so calls on one instance must not overlap.
 */
package app.stat

import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

class ProcStatReader(private val path: String) {
    data class Stat(
        var state: Char = ' ',
        var utime: Long = 0,
        var stime: Long = 0,
        var cutime: Long = 0,
        var cstime: Long = 0,
        var counter: Int = 0,
        var priority: Int = 0,
        var timeout: Long = 0,
        var itrealvalue: Long = 0,
        var starttime: Long = 0,
        var vsize: Long = 0,
        var rss: Long = 0
    ) {
        /**
         * Sum of the four time fields; for example 100 + 50 + 0 + 0 gives 150.0.
         */
        val totalTime: Double
            get() = (utime + stime + cutime + cstime).toDouble()
    }

    companion object {
        private const val SPACE = ' '.code.toByte()
        private const val MINUS = '-'.code.toByte()
        private const val NON_NUMERIC = -1
    }

    /**
     * Only single bytes are read from this buffer, so the byte order does not affect parsing.
     */
    private val buffer = ByteBuffer.allocateDirect(256).apply { order(ByteOrder.BIG_ENDIAN) }

    /**
     * Parses a decimal number from the current position and consumes everything up to and
     * including the next space or the buffer limit. Non-digit bytes are skipped rather than ending
     * the number. For example, the bytes "-12 " give -12 and leave the position just after the
     * space.
     */
    private fun readNumber(): Long {
        // This only peeks at the byte, and a '-' is consumed on the next line.
        val negative = (buffer[buffer.position()].toInt() and 0xff) == MINUS.toInt()
        if (negative) buffer.get()
        var ret = 0L
        while (buffer.hasRemaining()) {
            val digit = when (val ch = (buffer.get().toInt() and 0xff)) {
                SPACE.toInt() -> break
                in '0'.code until ('0'.code + 10) -> ch - '0'.code
                else -> NON_NUMERIC
            }
            if (digit != NON_NUMERIC) {
                ret = ret * 10 + digit
            }
        }
        return if (negative) -ret else ret
    }


    /**
     * Consumes up to and including the next occurrence of char; it returns false with the position
     * at the limit if char never appears.
     */
    private fun skipUntil(char: Char): Boolean {
        while (buffer.hasRemaining()) {
            if ((buffer.get().toInt() and 0xff) == char.code) {
                return true
            }
        }
        return false
    }

    /**
     * It returns false only on IOException, which can come only from opening or reading the file,
     * so target is untouched in that case.
     */
    fun readStat(target: Stat): Boolean {
        return try {
            // The first rewind makes the read start at index 0; the second one returns to the
            // start for parsing, because the read leaves the position after the last byte.
            buffer.rewind()
            FileInputStream(path).channel.use { channel ->
                channel.read(buffer)
            }
            buffer.rewind()
            skipUntil(')'); buffer.get(); target.state = (buffer.get().toInt() and 0xff).toChar();
            // Consuming the separator after state means each skipUntil(' ') ends exactly one
            // field, so utime is read next.
            buffer.get(); repeat(10) { skipUntil(' ') }      // skip the ten fields between state and utime
            target.utime = readNumber()
            target.stime = readNumber()
            target.cutime = readNumber()
            target.cstime = readNumber()
            // counter and priority are narrowed to Int by truncating the Long.
            target.counter = readNumber().toInt()
            target.priority = readNumber().toInt()
            target.timeout = readNumber()
            target.itrealvalue = readNumber()
            target.starttime = readNumber()
            target.vsize = readNumber()
            target.rss = readNumber()
            true
        } catch (e: IOException) {
            false
        }
    }
}

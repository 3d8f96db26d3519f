package http2

import java.io.EOFException
import okhttp3.Headers
import okhttp3.internal.addHeaderLenient
import okio.BufferedSource

/**
 * Read a stream of HTTP header names and values.
 */
internal class HeadersReader(private val source: BufferedSource) {
  /**
   * One 256 KiB budget shared by every line this reader reads, not a per-line limit.
   */
  private var headerLimit = 256 * 1024L

  @Throws(EOFException::class)
  fun readHeaders(): Headers {
    val result = Headers.Builder()
    while (true) {
      val line = readLine()
      // An empty line ends the header block.
      if (line.isEmpty()) break
      // The name ends at the first colon after index 0 (pseudo-headers start with one); the value
      // may hold any characters, as a lenient reader takes them. A line without such a colon is
      // kept under an empty name.
      val colon = line.indexOf(':', 1)
      if (colon == -1) addHeaderLenient(result, line) else result.addUnsafeNonAscii(line.substring(0, colon), line.substring(colon + 1).trim())
    }
    return result.build()
  }

  @Throws(EOFException::class)
  fun readLine(): String {
    // Throws EOFException when no line break comes within the remaining budget.
    val line = source.readUtf8LineStrict(headerLimit)
    headerLimit -= line.length
    return line
  }

  companion object
}

/*
 * Wraps an OkHttp ResponseBody so that reading it reports progress. source() wraps the delegate's
 * source in a ProgressSource once and caches the buffered result, so repeated calls share one
 * stream and one byte count. Each read reports the running total, the delegate's length (-1 when
 * unknown) and whether the end was reached.
 */
package app.download

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ProgressResponseBody(
    val body: ResponseBody?,
    val listener: ProgressListener
) : ResponseBody() {
    interface ProgressListener {
        fun onProgress(bytesRead: Long, totalBytes: Long, done: Boolean)
    }

    override fun contentLength(): Long = body?.contentLength() ?: -1L

    override fun contentType(): MediaType? = body?.contentType()

    override fun source(): BufferedSource {
        // A null delegate body throws instead of returning an empty source.
        if (bufferedSource == null) {
            bufferedSource = body?.source()?.let(::wrapSource)?.buffer()
                ?: throw Exception("ProgressNetworkRequest | BufferedSource is null")
        }

        return bufferedSource ?: throw Exception("ProgressNetworkRequest | BufferedSource is null")
    }

    private fun wrapSource(source: Source): Source =  ProgressSource(source)

    private var bufferedSource: BufferedSource? = null

    inner class ProgressSource(source: Source) : ForwardingSource(source) {

        private var bytesRead = 0L

        override fun read(sink: Buffer, byteCount: Long): Long {
            val bytes = super.read(sink, byteCount)
            // Reads of 8192, then 100, then end of stream give the reports 8192, 8292, and 8292
            // with done set.
            bytesRead += if (bytes != -1L) bytes else 0L
            listener.onProgress(bytesRead, body?.contentLength() ?: -1L, bytes == -1L)
            return bytes
        }
    }
}

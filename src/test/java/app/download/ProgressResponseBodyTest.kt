/*
 * Reads a wrapped 20,000-byte body to the end and checks how many progress reports it makes and
 * what they contain.
 */
package app.download

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

class ProgressResponseBodyTest {

    @Test
    fun eachReadReportsOnceWithTheBodysLength() {
        val calls = mutableListOf<Triple<Long, Long, Boolean>>()
        // The body is 20,000 zero bytes, so the reported total must always be 20,000.
        val body = ProgressResponseBody(ByteArray(20_000).toResponseBody("video/mp4".toMediaType()),
            object : ProgressResponseBody.ProgressListener {
                override fun onProgress(bytesRead: Long, totalBytes: Long, done: Boolean) {
                    calls += Triple(bytesRead, totalBytes, done)
                }
            })
        val source = body.source()
        var reads = 0
        // Each read takes at most 8192 bytes, so at least three reads carry data before read
        // returns -1.
        while (source.read(okio.Buffer(), 8192) != -1L) reads++
        reads++ // the read that finds the end

        assertEquals(reads, calls.size)
        assertEquals(listOf(20_000L), calls.map { it.second }.distinct())
        // The last report marks the body as done, with every byte counted.
        assertEquals(Triple(20_000L, 20_000L, true), calls.last())
        // Only one report ever says done.
        assertEquals(1, calls.count { it.third })
    }
}

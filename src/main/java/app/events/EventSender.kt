/*
 * Uploads queued event files found in two cache folders, keeping entries whose names parse as
 * numbers at or below a given id. Their events are posted as JSON over HTTP in batches of up to
 * 100. The files are deleted only if every batch gets a 2xx response. The first failed batch stops
 * the rest and returns false, so the caller can retry later.
 */
package app.events

import B7.EventQueue
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import cynelia.com.occasio.api.ApiUtils
import io.attractions.utils.ApplicationContext
import java.io.File
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class EventSender {
    private val endpointUrl = "https://api.eventservice.example/v3/events"

    // Stops at the first element the predicate rejects.
    private fun <T> Iterator<T>.all(predicate: (T) -> Boolean): Boolean {
        while (hasNext()) {
            if (!predicate(next())) return false
        }
        return true
    }

    fun flushOlderThan(time: Long): Boolean {
        val applicationContext = ApplicationContext.instance

        val allDirs =
            File(applicationContext.cacheDir, "com.applayr.eventlayr/events/").listFiles().orEmpty().toList() +
                    File(applicationContext.cacheDir, "io.attractions.eventlayr/events/").listFiles().orEmpty()


        val allQueues = allDirs
            .mapNotNull { file -> file.name.toLongOrNull()?.let { EventQueue.FileEventQueue(it, file) } }

        // An entry named 42 is included for time 42 or higher.
        val targetQueues = allQueues.filter { it.eventId <= time }
        // With nothing old enough, the call reports success, so no retry is scheduled.
        if (targetQueues.isEmpty()) {
            return true
        }

        val queue = EventFileQueue(targetQueues)

        // use closes the pipeline even when a post throws or the loop stops early.
        val success = queue.buildPipeline(100).use { iterator ->
            iterator.all { postBatch(it as JSONObject) }
        }
        if (success) {
            queue.deleteFiles()
        }
        return success
    }

    private fun postBatch(eventFlushBatch: JSONObject): Boolean {
        var urlConnection: HttpURLConnection? = null
        return try {
            val url = URL(ApiUtils.endpoint(endpointUrl))
            urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
            ApplicationContext.instance.getApiKey()?.let {
                urlConnection.setRequestProperty("X-API-Key", it)
            }
            urlConnection.requestMethod = "POST"
            urlConnection.doOutput = true

            urlConnection.outputStream.use { outputStream ->
                OutputStreamWriter(outputStream).use { out ->
                    out.write(eventFlushBatch.toString())
                    out.flush()
                }
            }

            // Reading responseCode sends the request, and only 200 through 299 count, so 204
            // passes and 301 fails.
            urlConnection.responseCode in 200..299
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            // Each stream is closed separately, and its failure is ignored, so one failing close
            // does not stop the other.
            urlConnection?.apply {
                disconnect()
                try {
                    inputStream.close()
                } catch (_: Exception) {
                }
                try {
                    errorStream?.close()
                } catch (_: Exception) {
                }
            }
        }
    }
}

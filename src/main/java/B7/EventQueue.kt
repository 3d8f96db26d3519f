/*
 * Stores events on disk as lines of JSON, one file per queue. FileEventQueue's event constructor
 * names its file after the first event's timestamp in the cache directory, creates the file and
 * writes that event; later enqueue calls append to it. LazyEventQueue waits until its first
 * enqueue to create that file, then forwards every later event to it.
 */
package B7

import C7.FileBacked
import android.util.Log
import app.events.LineReader
import io.attractions.utils.ApplicationContext
import java.io.File
import org.json.JSONException

interface EventQueue {
    val eventId: Long?

    fun enqueue(event: Event): Boolean

    class FileEventQueue(
        override val eventId: Long,
        private val file: File
    ) : EventQueue, FileBacked {

        constructor(event: Event) : this(
            event.timestamp, File(
                ApplicationContext.instance.cacheDir,
                "io.attractions.eventlayr/events/" + event.timestamp
            )
        ) {
            file.parentFile?.mkdirs()
            file.createNewFile()
            enqueue(event)
        }

        override fun reader(): LineReader {
            return LineReader.open(file)
        }

        /**
         * The first write replaces any content already in the file, so a reused file name starts
         * empty; each later write appends one line.
         */
        private var firstWrite = true
        override fun enqueue(event: Event): Boolean {
            try {
                if (firstWrite) {
                    file.writeText(event.toJson().toString() + "\n")
                    firstWrite = false
                } else {
                    file.appendText(event.toJson().toString() + "\n")
                }
            } catch (e: JSONException) {
                Log.w(
                    "EventQueue",
                    "Failed to enqueue event: " + event.name,
                    e
                )
            }
            return false
        }

        override fun delete() {
            file.delete()
        }
    }

    class LazyEventQueue : EventQueue {
        /**
         * This is null until the first event arrives, then the first event's timestamp.
         */
        override val eventId: Long?
            get() = queue?.eventId

        private var queue: FileEventQueue? = null
        override fun enqueue(event: Event): Boolean {
            return if (queue != null) {
                queue!!.enqueue(event)
            } else {
                queue = FileEventQueue(event)
                true
            }
        }
    }
}

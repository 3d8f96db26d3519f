/*
 * Runs event flushing on one background HandlerThread. enqueue posts an event id, and the handler
 * keeps the largest id seen and asks EventSender to flush files at or below it. A failed flush
 * queues a retry one minute later unless an enqueue or flush message is already waiting.
 * pendingTime is read and written only on the handler thread.
 */
package app.events

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import util.LongWrapper
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.random.Random

class EventFlushScheduler {

    companion object {
        private val FLUSH_DELAY_MS = TimeUnit.MINUTES.toMillis(1)
    }

    private val ENQUEUE_CODE = Random.nextInt()
    private val FLUSH_CODE = Random.nextInt()
    private val CANCEL_CODE = Random.nextInt()

    private var pendingTime: Long? = null
    private val flushThread = HandlerThread("EventFlushThread").apply { start() }
    private val eventSender = EventSender()

    private val handler = object : Handler(flushThread.looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                CANCEL_CODE -> {
                    removeMessages(ENQUEUE_CODE)
                    removeMessages(FLUSH_CODE)
                    return
                }

                ENQUEUE_CODE -> {
                    val newEventTime = (msg.obj as LongWrapper).value
                    // Starting from Long.MIN_VALUE lets the first id win, and ids 5 then 3 leave
                    // pendingTime at 5.
                    pendingTime = max(pendingTime ?: Long.MIN_VALUE, newEventTime)
                }

                FLUSH_CODE -> { /* handle below */ }
            }

            // Until some id has been enqueued, a flush message does nothing.
            val targetTime = pendingTime ?: return
            val success = eventSender.flushOlderThan(targetTime)
            if (!success) scheduleFlush()
        }
    }

    private fun scheduleFlush() {
        // A queued enqueue or flush will attempt a flush anyway, so a second retry is not added.
        if (handler.hasMessages(ENQUEUE_CODE) || handler.hasMessages(FLUSH_CODE)) return
        handler.sendMessageDelayed(handler.obtainMessage(FLUSH_CODE), FLUSH_DELAY_MS)
    }

    fun enqueue(eventId: Long) {
        handler.sendMessage(handler.obtainMessage(ENQUEUE_CODE, LongWrapper(eventId)))
    }

    fun shutdown() {
        flushThread.quitSafely()
    }
}

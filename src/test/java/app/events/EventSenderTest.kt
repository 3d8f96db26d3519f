package app.events

import B7.Event
import B7.EventName
import B7.EventQueue
import B7.Property2
import B7.PropertyList
import android.app.Application
import backend.Backend
import backend.StandInBackend
import io.attractions.utils.TestApplicationContext
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventSenderTest {
    private object Opened : EventName("screen_opened")

    private class Screen(name: String) : PropertyList(Property2.newStringProperty("screen", name))

    // The manifest's init provider attaches the SDK context at start; Robolectric leaves that to the test.
    private val folder = File(TestApplicationContext.current().cacheDir, "io.attractions.eventlayr/events")
        .apply { deleteRecursively() }

    private fun queuedFiles() = folder.list()!!.toList()

    /** Queues events in one file, the way the app does, and gives the file's id. */
    private fun queue(count: Int, screen: String): Long {
        val queue = EventQueue.LazyEventQueue()
        repeat(count) { queue.enqueue(Event(Opened, Screen("$screen$it"))) }
        Thread.sleep(2)
        return queue.eventId!!
    }

    @Test
    fun queuedEventsAreSentInBatchesAndTheirFilesRemoved() {
        val backend = Backend.get()
        backend.eventBatches.clear()
        val first = queue(120, "a")
        val later = queue(1, "b")

        assertTrue(EventSender().flushOlderThan(first))

        assertEquals(listOf(100, 20), backend.eventBatches)
        val sent = backend.events.values.map { it.getJSONObject("attributes") }.filter { it.getJSONObject("properties").getString("screen").startsWith("a") }
        assertEquals(120, sent.size)
        val one = sent.first { it.getJSONObject("properties").getString("screen") == "a7" }
        assertEquals("screen_opened", one.getString("eventName"))
        assertEquals("android", one.getJSONObject("properties").getString("global.platform"))
        assertEquals(listOf(later.toString()), queuedFiles())
    }

    @Test
    fun filesStayWhenABatchIsRefused() {
        val backend = Backend.get()
        val id = queue(3, "c")
        // The live data host has no event service: the post is answered 404.
        System.setProperty(StandInBackend.EVENTS, backend.url(StandInBackend.LIVE_DATA))
        try {
            assertFalse(EventSender().flushOlderThan(id))
        } finally {
            backend.install()
        }
        assertEquals(listOf(id.toString()), queuedFiles())
    }
}

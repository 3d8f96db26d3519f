/*
 * Only CREATED events that carry a SessionEvent are recorded. Each becomes a session_created event
 * with its sessionId and versionId as string properties, and the queue's eventId, when present, is
 * handed to the flush scheduler.
 */
package app.events

import B7.Event
import B7.EventName
import B7.EventQueue
import B7.Property2
import B7.PropertyList
import eventbus.EventBus
import events.EventType
import events.SessionEvent

/**
 * Records each map session that the SDK's event bus reports as created in the event queue, and
 * has the flush scheduler send it to the event service.
 */
class SessionEventListener : EventBus.Listener {
    private object SessionCreated : EventName("session_created")

    /**
     * A null id is passed on as a null string value.
     */
    private class SessionProperties(event: SessionEvent) : PropertyList(
        Property2.newStringProperty("sessionId", event.sessionId?.toString()),
        Property2.newStringProperty("versionId", event.versionId?.toString())
    )

    private val queue = EventQueue.LazyEventQueue()
    private val flushScheduler = EventFlushScheduler()

    override fun onEvent(type: EventType, event: Any) {
        if (type == EventType.CREATED && event is SessionEvent) {
            queue.enqueue(Event(SessionCreated, SessionProperties(event)))
            queue.eventId?.let { flushScheduler.enqueue(it) }
        }
    }
}

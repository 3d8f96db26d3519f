/*
 * One process-wide bus: listeners are only ever added, and each post calls them synchronously on
 * the posting thread.
 */
package eventbus

import events.EventType

/**
 * Delivers posted events, in order, to the listeners registered at the time.
 */
class EventBus private constructor() {
    fun interface Listener {
        fun onEvent(type: EventType, event: Any)
    }

    private val listeners = mutableListOf<Listener>()

    fun addListener(listener: Listener) {
        synchronized(listeners) { listeners += listener }
    }

    fun post(type: EventType, event: Any) {
        // Calls a copy of the list outside the lock, so a listener may add listeners meanwhile;
        // those miss this event.
        synchronized(listeners) { listeners.toList() }.forEach { it.onEvent(type, event) }
    }

    companion object {
        @JvmField
        val instance = EventBus()
    }
}

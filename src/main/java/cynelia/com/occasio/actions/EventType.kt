/*
 * Sealed key for an event entry, either a numeric template event id or a name, compared by value.
 */
package cynelia.com.occasio.actions

sealed class EventType {
    data class Template(val templateEventId: Int) : EventType()
    data class Named(val name: String) : EventType()
}

/*
 * Lists one kind of event only: an object was created.
 */
package events

/** What happened to the object an event is about. */
enum class EventType {
    CREATED,
}

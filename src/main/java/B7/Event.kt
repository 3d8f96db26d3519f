/*
 * Builds one event and serializes it to JSON. toJson puts a lid and a fixed type of "event" at the
 * top level, and nests the event name, the timestamp and a properties object under "attributes".
 * The timestamp is taken when the event is constructed. The lid and timestamp properties are built
 * lazily on the first toJson call and reused on every later call, so repeated serialization gives
 * the same lid.
 */
package B7

import F7.UuidGenerator
import java.time.Instant
import org.json.JSONObject

class Event(val name: EventName, private val properties: PropertyList) {
    val timestamp: Long = System.currentTimeMillis()
    private val timestampProperty: Property2 by lazy {
        buildTimestampProperty(this@Event)
    }
    private val lidProperty: Property2 by lazy {
        buildLidProperty()
    }
    private val typeProperty: Property2 = Property2.newStringProperty(
        "type",
        "event"
    )

    private fun buildTimestampProperty(event: Event): Property2 {
        // The epoch milliseconds become ISO-8601 text in UTC, which is the form Instant.toString
        // gives.
        return Property2.newStringProperty("timestamp", Instant.ofEpochMilli(event.timestamp).toString())
    }

    private fun buildLidProperty(): Property2 {
        return Property2.newStringProperty("lid", UuidGenerator().uuid())
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        lidProperty.writeTo(json)
        typeProperty.writeTo(json)
        val attributes = JSONObject()
        name.writeTo(attributes)
        timestampProperty.writeTo(attributes)
        properties.writeTo(attributes)
        json.put("attributes", attributes)
        return json
    }
}

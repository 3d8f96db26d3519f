/*
 * Writes the global properties, then its own, into one nested "properties" object, so its own
 * properties overwrite globals with the same name.
 */
package B7

import org.json.JSONObject

abstract class PropertyList(private vararg val properties: Property2) {
    fun writeTo(jsonObject: JSONObject) {
        val obj = JSONObject()
        GlobalProperties.writeTo(obj)
        properties.forEach { it.writeTo(obj) }
        jsonObject.put("properties", obj)
    }
}

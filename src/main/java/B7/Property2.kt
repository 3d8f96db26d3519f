/*
 * A sealed JSON key/value pair whose two private subclasses can only be made through the companion
 * factories. Each writes its name and value into a JSONObject. A null value is written as
 * JSONObject.NULL, so the key stays present as JSON null instead of being dropped.
 */
package B7

import org.json.JSONObject

sealed class Property2 {
    abstract fun writeTo(jsonObject: JSONObject)

    private class IntProperty(
        private val name: String,
        private val value: Int?
    ) : Property2() {
        override fun writeTo(jsonObject: JSONObject) {
            jsonObject.put(name, value ?: JSONObject.NULL)
        }
    }

    private class StringProperty(
        private val name: String,
        private val value: String?
    ) : Property2() {
        override fun writeTo(jsonObject: JSONObject) {
            jsonObject.put(name, value ?: JSONObject.NULL)
        }
    }

    companion object {
        fun newIntProperty(name: String, value: Int?): Property2 = IntProperty(name, value)
        fun newStringProperty(name: String, value: String?): Property2 = StringProperty(name, value)
    }
}

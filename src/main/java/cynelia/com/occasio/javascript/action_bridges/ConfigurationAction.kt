/*
 * Looks up an application data entry by the input's "key" string and returns it as a JavaScript
 * value, or null when the key is missing or no data matches.
 */
package cynelia.com.occasio.javascript.action_bridges

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue

class ConfigurationAction : JavaScriptBridge() {

    override fun execute(input: JavaScriptValue): JavaScriptValue? {
        val key = JavaScriptUtils.getString(input, "key") ?: return null

        return BaseOccasioApplication.getData(key)?.createJavaScriptValue()
    }

    companion object {
        const val TYPE = "configuration"
    }

}

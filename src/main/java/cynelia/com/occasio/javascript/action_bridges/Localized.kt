/*
 * Resolves a localized string for scripts. Without a "tokens" property it reads application data
 * for "key" and falls back to the Android string resource of that name. With tokens it passes them
 * as substitution parameters to the data lookup: string tokens go in as text, numbers are
 * formatted first, and other types are logged and dropped. Any exception ends in a printed stack
 * trace and a null result.
 */
package cynelia.com.occasio.javascript.action_bridges

import android.util.Log
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.scream.functions.formatting.FormatNumber

class Localized : JavaScriptBridge() {
    companion object {
        private const val KEY = "key"
        private const val TOKENS = "tokens"
        const val TAG = "Localized"
        const val TYPE = "localized"
    }
    private fun getStringFromResources(value: JavaScriptValue) : String {
        val res = BaseOccasioApplication.getContext().resources
        // getIdentifier yields 0 when no string resource has that name, and getString then throws,
        // which execute catches.
        return res.getString(
            res.getIdentifier(
                JavaScriptUtils.getString(value, KEY),
                "string", BaseOccasioApplication.getContext().packageName ))
    }
    private fun processStringWithoutToken(value: JavaScriptValue) : JavaScriptValue? {
        //if doesnt have the token
        try {
            // A missing key or missing data throws on the !! assertions, which routes the lookup
            // to the resource fallback.
            val text = BaseOccasioApplication.getData(JavaScriptUtils.getString(value, KEY)!!)!!.createJavaScriptValue()
            return text
        } catch (e1: Exception) {
            //Default back on the strings.xml
            return JavaScriptValueFactory.create(getStringFromResources(value))
        }
    }
    override fun execute(input: JavaScriptValue): JavaScriptValue? {
        try {
            val tokenProperty = JavaScriptUtils.getJSValue(input, TOKENS)
            // Tokens count as absent when the property is missing, undefined or unreadable.
            if ((tokenProperty == null) || (!input.hasProperty(TOKENS) || tokenProperty.isUndefined)) {
                //if doesnt have the token
                return processStringWithoutToken(input)
            }

            val tokens = JavaScriptUtils.getAllProperties(input, TOKENS)

            val params = HashMap<String, Text>()
            if (tokens != null) {
                for ((key, value) in tokens) {
                    if (value.isString) {
                        params[key] = Text(value.asString())
                    } else if (value.isNumber) {
                        val number = Number(value.asNumber())
                        // Numbers pass through FormatNumber before insertion, so the text gets the
                        // formatted form rather than the raw double.
                        params[key] = FormatNumber().execute(number)
                    } else {
                        Log.w(TAG, "invalid param type")
                    }
                }
            }

            val text = BaseOccasioApplication.getData(JavaScriptUtils.getString(input, KEY)!!, params)!!.createJavaScriptValue()
            return text
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}

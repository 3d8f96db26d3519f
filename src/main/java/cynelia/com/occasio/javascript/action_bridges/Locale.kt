/*
 * Answers the script's "select" action by turning the "availableLocales" array into locale
 * bundles, letting Localization pick the best one, and returning that locale's key as a JavaScript
 * value. Any other action, a missing array or a non-string entry raises
 * UnsupportedOperationException instead of returning null.
 */
package cynelia.com.occasio.javascript.action_bridges

import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.scream.localization.DeviceLocale
import cynelia.com.occasio.scream.localization.Localization

/**
 * Bridge class for finding the best locale for this device
 */
class Locale : JavaScriptBridge() {

    override fun execute(input: JavaScriptValue): JavaScriptValue? {
        return when(JavaScriptUtils.getString(input, "action")) {
            "select" -> {
                val localeStrings = JavaScriptUtils.getArray(input, "availableLocales")
                    ?: throw UnsupportedOperationException("`availableLocales` is null in the Locale bridge action.")
                // Presized to the array length because each entry adds exactly one bundle, in the
                // same order.
                val locales = ArrayList<DeviceLocale.LocaleBundle>(localeStrings.size)

                localeStrings.forEach { language ->
                    locales += DeviceLocale.LocaleBundle(language.asString() ?: throw UnsupportedOperationException("`availableLocales` contains corrupt data in the Locale bridge action."))
                }

                JavaScriptValueFactory.create(Localization.selectLocale(locales).key)
            }
            else -> {
                // A missing action lands here too, since a null from getString matches no branch.
                throw UnsupportedOperationException("Only the `select` action is supported in the Locale bridge action.")
            }
        }
    }

    companion object {
        const val TYPE = "locale"
    }

}

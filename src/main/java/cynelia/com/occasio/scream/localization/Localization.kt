/*
 * Chooses which translation to read from a JSON object or map whose keys are language tags. Each
 * key becomes a LocaleBundle, and selectLocale builds the device's preferred locales with the
 * app's resource locale first. selectLocaleBestMatch then returns the first key that fits, and the
 * public methods read its value. When there are no keys at all, selection throws
 * IllegalArgumentException.
 */
package cynelia.com.occasio.scream.localization

import android.annotation.TargetApi
import android.os.Build
import android.os.LocaleList
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.PrimitiveWrapper
import util.optStringOrNull
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

internal object Localization {
    @JvmStatic
    val resourcesLocale: DeviceLocale.LocaleBundle
        get() {
            val applicationContext = BaseOccasioApplication.instance
            return DeviceLocale.LocaleBundle(applicationContext.resourceLocale)
        }

    @JvmStatic
    fun getLocalisedPrimitive(jsonObject: JSONObject): PrimitiveWrapper.String? {
        val localeToUse = selectLocale(localeBundleIterable(jsonObject)).key

        // Yields null when the chosen key holds JSON null; an empty object makes selectLocale
        // throw instead.
        return if (jsonObject.isNull(localeToUse)) {
            null
        } else {
            PrimitiveWrapper.String(jsonObject.getString(localeToUse))
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun getLocalisedString(jsonObject: JSONObject, key: String): String {
        val localizationJsonObject = jsonObject.optJSONObject(key)

        // A non-object value is treated as an untranslated plain string, and a missing key throws
        // JSONException from getString.
        return if (localizationJsonObject == null) {
            jsonObject.getString(key)
        } else {
            val localeToUse = selectLocale(localeBundleIterable(localizationJsonObject)).key
            localizationJsonObject.getString(localeToUse)
        }
    }

    @JvmStatic
    fun nullableLocalisedString(jsonObject: JSONObject, key: String): String? {
        val localizationJsonObject = jsonObject.optJSONObject(key)

        return if (localizationJsonObject == null) {
            jsonObject.optStringOrNull(key)
        } else {
            val localeToUse = selectLocale(localeBundleIterable(localizationJsonObject)).key
            if (localizationJsonObject.isNull(localeToUse)) {
                null
            } else {
                localizationJsonObject.getString(localeToUse)
            }
        }
    }

    fun selectLocale(availableLocales: Iterable<DeviceLocale.LocaleBundle>): DeviceLocale.LocaleBundle {
        // From API 24 the whole user preference list is consulted; older versions only see the
        // single default Locale.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selectLocalePostNougat(availableLocales)
        } else {
            selectLocalePreNougat(availableLocales)
        }
    }

    fun <T> getLocalisedPrimitive(map: Map<String, T>): T {
        val localeToUse = selectLocale(localeBundleIterable(map.keys)).key
        // The key comes from the map's own keys, so getValue finds it; an empty map throws in
        // selectLocale.
        return map.getValue(localeToUse)
    }

    private fun selectLocalePreNougat(availableLocales: Iterable<DeviceLocale.LocaleBundle>): DeviceLocale.LocaleBundle {
        return selectLocaleBestMatch(listOf(resourcesLocale, DeviceLocale.LocaleWrapper(Locale.getDefault())), availableLocales)
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun selectLocalePostNougat(availableLocales: Iterable<DeviceLocale.LocaleBundle>): DeviceLocale.LocaleBundle {
        val localeList = LocaleList.getDefault()
        val deviceLocales = mutableListOf<DeviceLocale>()

        deviceLocales.add(resourcesLocale)

        for (i in 0..localeList.size() - 1) {
            val getLocale = localeList.get(i)
            deviceLocales.add(DeviceLocale.LocaleWrapper(getLocale))
        }

        return selectLocaleBestMatch(deviceLocales, availableLocales)
    }

    private fun selectLocaleBestMatch(deviceLocales: List<DeviceLocale>, availableLocales: Iterable<DeviceLocale.LocaleBundle>): DeviceLocale.LocaleBundle {
        // Four passes loosen the match: language plus country and script, then without script,
        // then without country, then language alone. Null on either side counts as a match. Device
        // locales form the outer loop, so an earlier device locale wins over a closer fit for a
        // later one. Example: with device en-GB and keys en-US and en, en-US fails on country, but
        // en matches because its country is null, so en wins.
        for (deviceLocale in deviceLocales) {
            for (availableLocale in availableLocales) {
                if (availableLocale.language == deviceLocale.language
                    && (availableLocale.country == deviceLocale.country || availableLocale.country == null || deviceLocale.country == null)
                    && (availableLocale.script == deviceLocale.script || availableLocale.script == null || deviceLocale.script == null)
                ) {
                    return availableLocale
                }
            }
        }

        for (deviceLocale in deviceLocales) {
            for (availableLocale in availableLocales) {
                if (availableLocale.language == deviceLocale.language
                    && (availableLocale.country == deviceLocale.country || availableLocale.country == null || deviceLocale.country == null)
                ) {
                    return availableLocale
                }
            }
        }

        // Because country is ignored here, device en-GB reaches en-US when no key shares its
        // country.
        for (deviceLocale in deviceLocales) {
            for (availableLocale in availableLocales) {
                if (
                    availableLocale.language == deviceLocale.language && (
                            availableLocale.script == deviceLocale.script || availableLocale.script == null || deviceLocale.script == null)
                ) {
                    return availableLocale
                }
            }
        }

        for (deviceLocale in deviceLocales) {
            for (availableLocale in availableLocales) {
                if (availableLocale.language == deviceLocale.language) {
                    return availableLocale
                }
            }
        }

        // With no language in common, the first key is returned.
        return availableLocales.firstOrNull() ?: throw IllegalArgumentException("No matching locales found")
    }

    private fun localeBundleIterable(jsonObject: JSONObject): Iterable<DeviceLocale.LocaleBundle> {
        // Type jsonObject.keys() to Iterable<String>
        val keys = object : Iterable<String> {
            override fun iterator(): Iterator<String> {
                return jsonObject.keys()
            }
        }

        return localeBundleIterable(keys)
    }

    private fun localeBundleIterable(keys: Iterable<String>): Iterable<DeviceLocale.LocaleBundle> {
        // map builds a list eagerly, so the single-use keys iterator is read once and the passes
        // in selectLocaleBestMatch can iterate the result repeatedly.
        return keys.map {
            DeviceLocale.LocaleBundle(it)
        }
    }
}

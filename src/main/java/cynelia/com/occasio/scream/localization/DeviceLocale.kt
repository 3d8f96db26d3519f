/*
 * Describes a locale as a language with an optional country and script, where null means
 * unspecified and acts as a wildcard when locales are matched. LocaleWrapper adapts a device
 * Locale. LocaleBundle parses a translation key as a language tag and keeps that key, so the
 * chosen bundle can be used to look up its value.
 */
package cynelia.com.occasio.scream.localization

import java.util.Locale

internal interface DeviceLocale {

    val language: String
    val country: String?
    val script: String?

    fun toAndroidLocale(): Locale = country?.let { country ->
        script?.let { script ->
            Locale(language, country, script)
        } ?: run {
            Locale(language, country)
        }
    } ?: run {
        Locale(language)
    }

    class LocaleWrapper constructor(l: Locale) : DeviceLocale {
        override val language: String
        override val country: String?
        override val script: String?

        init {
            language = l.language

            country = l.country.run {
                if (isNotEmpty()) this else null
            }

            @Suppress("DEPRECATION")
            script = l.script.run {
                if (isNotEmpty()) this else null
            }
        }
    }

    class LocaleBundle constructor(@JvmField val key: String) : DeviceLocale {
        override val language: String
        override val country: String?
        override val script: String?

        init {
            // Parse the language tag used as key
            val locale = Locale.forLanguageTag(key)

            language = locale.language

            country = locale.country.run {
                if (isNotEmpty()) this else null
            }

            @Suppress("DEPRECATION")
            script = locale.script.run {
                if (isNotEmpty()) this else null
            }
        }
    }
}

/*
 * Turns a Localizable into display text, picking a translation for localized values and returning
 * unlocalized text unchanged.
 */
@file:JvmName("LocalizationKt")

package cynelia.com.occasio.scream.localization

import io.attractions.maplayr.model.map.Localizable

internal fun Localizable.localize(): String {
    return when (this) {
        is Localizable.Localized -> Localization.getLocalisedPrimitive(localizations())
        is Localizable.Unlocalized -> text()
    }
}

/*
 * Holds a bundle text as either one string or a map from locale tag to string, and parses it from
 * JSON and parcels it. Each subclass writes an int tag first, 1 for Localized and 0 for
 * Unlocalized. createFromParcel reads that tag back to choose the branch, and any tag other than 1
 * reads as Unlocalized.
 */
package io.attractions.maplayr.model.map

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * A text of the map bundle: either one text for every locale or a text per locale tag
 * (`"Castle"` or `{"en": "Castle", "fr": "Château"}`).
 */
sealed class Localizable : Parcelable {
    class Localized(private val localizations: Map<String, String>) : Localizable() {
        fun localizations(): Map<String, String> = localizations

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
            parcel.writeInt(localizations.size)
            localizations.forEach { (tag, text) ->
                parcel.writeString(tag)
                parcel.writeString(text)
            }
        }
    }

    class Unlocalized(private val text: String) : Localizable() {
        fun text(): String = text

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(0)
            parcel.writeString(text)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Localizable> {
        override fun createFromParcel(parcel: Parcel): Localizable =
            if (parcel.readInt() == 1) {
                // Reads the entry count, then that many tag and text pairs in the order they were
                // written; associate keeps the last text for a repeated tag.
                Localized((0 until parcel.readInt()).associate { parcel.readString()!! to parcel.readString()!! })
            } else {
                Unlocalized(parcel.readString()!!)
            }

        override fun newArray(size: Int): Array<Localizable?> = arrayOfNulls(size)

        /** The value under [key]: an object of texts by locale tag, else its text (empty when absent). */
        fun fromJson(json: JSONObject, key: String): Localizable {
            // A string value, or a missing key, falls through to optString, which gives that text
            // or an empty string. Only an object value becomes Localized, so {"en": "Castle"}
            // yields a one-entry map.
            val texts = json.optJSONObject(key) ?: return Unlocalized(json.optString(key))
            return Localized(texts.keys().asSequence().associateWith { texts.getString(it) })
        }
    }
}

/*
 * Carries an optional title that replaces the one in the playback metadata. The title can be built
 * from a JSON object via Localization, from a JavaScript value or from a Parcel. It is written
 * back to a JavaScript map or a JSON object only when present.
 */
package cynelia.com.occasio.io.types.data.individual.playback

import android.os.Parcel
import android.os.Parcelable

import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.scream.localization.Localization

import org.json.JSONObject

class MetadataOverrides(val title: String?) : Parcelable {
    /**
     * The title is resolved by Localization.nullableLocalisedString from the "title" key, so the
     * JSON form can differ from the plain string the JavaScript constructor reads.
     */
    constructor(jsonObject: JSONObject) : this(
        Localization.nullableLocalisedString(
            jsonObject,
            "title"
        )
    )

    constructor(javaScriptValue: JavaScriptValue) : this(titleFromJavaScript(javaScriptValue))

    /**
     * Without a title this returns an empty object, not null.
     */
    fun toJavaScriptValue(): JavaScriptValue {
        val data = HashMap<String, JavaScriptValue>()

        title?.let {
            data["title"] = JavaScriptValueFactory.create(it)
        }

        return JavaScriptValueFactory.create(data)
    }

    /**
     * Gives {} when title is null.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()

        title?.let {
            json.put("title", it)
        }

        return json
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, and readString in CREATOR returns it as null, so a missing
        // title survives a parcel round trip.
        parcel.writeString(title)
    }

    companion object {
        private fun titleFromJavaScript(javaScriptValue: JavaScriptValue): String? {
            return javaScriptValue.getProperty("title")?.asString()
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<MetadataOverrides> {
            override fun createFromParcel(parcel: Parcel): MetadataOverrides {
                return MetadataOverrides(parcel.readString())
            }

            override fun newArray(size: Int): Array<MetadataOverrides?> {
                return arrayOfNulls<MetadataOverrides>(size)
            }
        }
    }
}

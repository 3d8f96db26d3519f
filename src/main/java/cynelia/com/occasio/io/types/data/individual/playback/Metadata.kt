/*
 * Holds an optional playback duration as a TimeInterval and converts it to and from JSON, a
 * JavaScript value and a Parcel. When the duration is absent the interval is null, and both
 * writers leave out the "duration" key.
 */
package cynelia.com.occasio.io.types.data.individual.playback

import android.os.Parcel
import android.os.Parcelable

import cynelia.com.occasio.io.types.data.individual.TimeInterval
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory

import org.json.JSONObject

/**
 * A null interval means no duration is known.
 */
class Metadata(val interval: TimeInterval?) : Parcelable {
    constructor(jsonObject: JSONObject) : this(intervalFromJson(jsonObject))
    constructor(javaScriptValue: JavaScriptValue) : this(intervalFromJavaScript(javaScriptValue))

    /**
     * Writes into the caller's map, so "duration" sits beside the caller's other keys rather than
     * in a nested object.
     */
    fun putInto(value: HashMap<String, JavaScriptValue>) {
        interval?.let {
            value["duration"] = JavaScriptValueFactory.create(it)
        }
    }

    /**
     * Stores the interval as a plain double under "duration", which is the form intervalFromJson
     * reads back.
     */
    fun writeJson(jsonObject: JSONObject) {
        interval?.let {
            jsonObject.put("duration", it.toDouble())
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(interval, flags)
    }

    companion object {
        /**
         * optDouble returns NaN when the key is missing or not numeric, and NaN is mapped to null.
         * So {"duration":12.5} gives TimeInterval(12.5), while {} or {"duration":"x"} gives null.
         */
        private fun intervalFromJson(jsonObject: JSONObject): TimeInterval? {
            return jsonObject.optDouble("duration").let {
                if (it.isNaN()) null else it
            }?.let {
                TimeInterval(it)
            }
        }

        /**
         * A missing property or a value that is not a number leaves the interval null.
         */
        private fun intervalFromJavaScript(javaScriptValue: JavaScriptValue): TimeInterval? {
            return javaScriptValue.getProperty("duration")
                ?.asNumber()
                ?.let { TimeInterval(it) }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Metadata> {
            override fun createFromParcel(parcel: Parcel): Metadata {
                // A null interval written by writeParcelable is read back as null.
                return Metadata(parcel.readParcelable<TimeInterval>(Metadata::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<Metadata?> {
                return arrayOfNulls<Metadata>(size)
            }
        }
    }
}

/*
 * Wraps a PlaybackImplementation and forwards description lookup, primitive form, JavaScript form
 * and equality to it. The CREATOR builds instances from a Parcel, a JavaScript value or a string
 * primitive. For the last two it picks a MediaReference when a UUID is found and a Runtime
 * description otherwise.
 */
package cynelia.com.occasio.io.types.data.individual.playback

import android.os.Parcel

import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.update_notifications.IUpdatables

import ObjectDescribers.ContentsDescriber

import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

import ParcelTools.ParcelHelper

/**
 * Holds no state beyond the implementation, so every behaviour depends on which
 * PlaybackImplementation it wraps.
 */
class PlaybackDataType(private val implementation: PlaybackImplementation) : Type.Data {

    fun getDescription(updatables: IUpdatables): PlaybackDescription {
        return implementation.getDescription(updatables)
    }

    override fun getPrimitiveWrapper(): PrimitiveWrapper.String {
        return implementation.getPrimitiveWrapper()
    }

    override fun createJavaScriptValue(): JavaScriptValue? {
        return implementation.createJavaScriptValue()
    }

    override fun describeContents(): Int {
        return ContentsDescriber.describeContents(this)
    }

    /**
     * Equality is decided by the implementations' isEquivalentTo, not by reference.
     */
    override fun equals(other: Any?): Boolean {
        return other is PlaybackDataType && implementation.isEquivalentTo(other.implementation)
    }

    /**
     * Must stay symmetric with createFromParcel, which reads back exactly one
     * PlaybackImplementation.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelHelper.writeParcelable(dest, flags, implementation)
    }

    companion object {
        @JvmField
        val CREATOR: cynelia.com.occasio.io.types.Creator.Data<PlaybackDataType> =
            object : cynelia.com.occasio.io.types.Creator.Data<PlaybackDataType>() {
                // A null implementation in the parcel throws NullPointerException through the !!.
                override fun createFromParcel(source: Parcel): PlaybackDataType {
                    return PlaybackDataType(
                        ParcelHelper.readParcelable(
                            source,
                            PlaybackImplementation::class.java
                        )!!
                    )
                }

                override fun newArray(size: Int): Array<PlaybackDataType?> {
                    return arrayOfNulls(size)
                }

                @Throws(cynelia.com.occasio.io.types.Creator.InvalidPrimitive::class)
                public override fun with(javaScriptValue: JavaScriptValue): PlaybackDataType? {
                    return if (javaScriptValue.canRetrieveProperties()) {
                        val uuid = javaScriptValue.getProperty("uuid")?.asString()
                        if (uuid != null) {
                            PlaybackDataType(PlaybackImplementation.MediaReference(uuid))
                        } else {
                            try {
                                PlaybackDataType(PlaybackImplementation.Runtime(javaScriptValue))
                            } catch (e: CorruptPrimitive) {
                                throw cynelia.com.occasio.io.types.Creator.InvalidPrimitive(e)
                            }
                        }
                    } else null
                }

                override fun withPrimitive(wrapper: PrimitiveWrapper): PlaybackDataType? {
                    // Unlike the JavaScript path, a wrong primitive kind throws
                    // IncorrectPrimitiveType instead of returning null.
                    if (wrapper !is PrimitiveWrapper.String) {
                        throw IncorrectPrimitiveType()
                    }
                    val stringValue = wrapper.value

                    // A value that parses as a UUID is treated as a media reference
                    return try {
                        // The parsed UUID is discarded; the call only validates, and a non-UUID
                        // string throws IllegalArgumentException into the outer catch.
                        UUID.fromString(stringValue)
                        val mediaReference = PlaybackImplementation.MediaReference(stringValue!!)
                        PlaybackDataType(mediaReference)
                    } catch (e: Exception) {
                        // Otherwise the raw value is read as a JSON runtime description
                        try {
                            // For example, a string such as {"url":…} fails the UUID check and is
                            // parsed here. Only JSONException is caught, so anything else thrown
                            // by the Runtime constructor propagates.
                            val data = JSONObject(stringValue)
                            val runtime = PlaybackImplementation.Runtime(data)
                            PlaybackDataType(runtime)
                        } catch (exception: JSONException) {
                            // Return null as a playback data type can't be constructed
                            exception.printStackTrace()
                            null
                        }
                    }
                }
            }
    }

}

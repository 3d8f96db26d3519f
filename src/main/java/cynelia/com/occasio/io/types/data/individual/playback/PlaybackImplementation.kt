/*
 * Models two parcelable kinds of playable content behind one interface. MediaReference names a
 * stored media item by its id and builds its PlaybackDescription lazily from that item's manifest,
 * keeping it until clearCachedItem is called. Runtime wraps a PlaybackDescription.Url read from
 * JSON, a JavaScript value or a parcel, and returns that Url as its own description. Both kinds
 * turn into JavaScript values, write themselves to a parcel and are read back through their
 * CREATOR companions. isEquivalentTo only ever matches two instances of the same class.
 */
package cynelia.com.occasio.io.types.data.individual.playback

import android.os.Parcel
import android.os.Parcelable

import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.media.MediaDataType
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.update_notifications.IUpdatables

import java.util.HashMap

import org.json.JSONObject

interface PlaybackImplementation: Parcelable {

    fun getDescription(updatables: IUpdatables): PlaybackDescription
    fun createJavaScriptValue(): JavaScriptValue
    fun getPrimitiveWrapper(): PrimitiveWrapper.String
    fun isEquivalentTo(otherValue: PlaybackImplementation) : Boolean

    class MediaReference(mediaReference: String): MediaDataType(mediaReference), PlaybackImplementation {
        /**
         * Set on the first getDescription call and reused afterwards; clearCachedItem resets it.
         */
        private var cachedDescription: PlaybackDescription? = null

        private fun isSameReference(other: MediaReference): Boolean {
            return this.mediaId == other.mediaId
        }

        companion object CREATOR: cynelia.com.occasio.io.types.Creator<MediaReference?> {
            override fun createFromParcel(source: Parcel): MediaReference {
                // Reads back the single string that writeToParcel wrote; a null string here fails
                // with a NullPointerException from the !! operator.
                return MediaReference(source.readString()!!)
            }

            override fun newArray(size: Int): Array<MediaReference?> {
                return arrayOfNulls(size)
            }
        }

        override fun getDescription(updatables: IUpdatables): PlaybackDescription {
            // Only the first call, or the first after clearCachedItem, looks up the media item. A
            // failed lookup throws before anything is cached, so the next call tries the lookup
            // again.
            if (this.cachedDescription == null) {
                val mediaItem = this.getMediaItem(updatables)
                val manifest = mediaItem?.manifest

                // The description needs both the item and its manifest, so a missing one throws
                // rather than caching a partial result.
                if (mediaItem == null || manifest == null) {
                    throw IllegalArgumentException(
                        "mMediaItem == null - " + this.mediaId + " = " + (mediaItem?.toString()
                            ?: "null")
                    )
                }

                this.cachedDescription = PlaybackDescription.create(mediaItem, manifest)
            }


            return this.cachedDescription!!
        }

        override fun clearCachedItem() {
            // Dropping the description as well makes the next getDescription rebuild it through
            // getMediaItem.
            super.clearCachedItem()
            cachedDescription = null
        }

        override fun createJavaScriptValue(): JavaScriptValue {
            val javaScriptValues = HashMap<String, JavaScriptValue>()

            // The JavaScript Playback object carries only the id, under the key uuid.
            javaScriptValues["uuid"] = JavaScriptValueFactory.create(mediaId)

            val jsClass = JavaScriptEnvironment.getInstance()
                .createValue("Playback", javaScriptValues)

            return jsClass
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Equality and hashCode both rest on mediaId alone, so two references to the same id are
         * equal and hash alike.
         */
        override fun equals(other: Any?): Boolean {
            return other is MediaReference && this.isSameReference(other)
        }

        override fun hashCode(): Int {
            return this.mediaId.hashCode()
        }

        override fun isEquivalentTo(otherValue: PlaybackImplementation): Boolean {
            return otherValue is MediaReference && this.isSameReference(otherValue)
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.mediaId)
        }
    }

    class Runtime: PlaybackImplementation {

        /**
         * The Url is the whole description: getDescription returns it unchanged and ignores
         * updatables.
         */
        private val url: PlaybackDescription.Url

        /**
         * Private, so outside code has to build a Runtime through the JSON, JavaScript or Parcel
         * constructors.
         */
        private constructor(url: PlaybackDescription.Url) {
            this.url = url
        }

        companion object CREATOR: cynelia.com.occasio.io.types.Creator<Runtime?> {

            private fun urlOf(jsonObject: JSONObject): PlaybackDescription.Url {
                // Input without a url key becomes a CorruptPrimitive before any Url is
                // constructed.
                if (!jsonObject.has("url")){
                    throw CorruptPrimitive("JSONObject does not contain a 'url' property")
                }

                return PlaybackDescription.Url(jsonObject)
            }

            private fun urlOf(playbackValue: JavaScriptValue): PlaybackDescription.Url {
                if (!playbackValue.hasProperty("url")){
                    throw CorruptPrimitive("JavaScriptValue does not contain a 'url' property")
                }

                return PlaybackDescription.Url(playbackValue)
            }

            override fun createFromParcel(source: Parcel): Runtime {
                return Runtime(source)
            }

            override fun newArray(size: Int): Array<Runtime?> {
                return arrayOfNulls(size)
            }
        }

        @Throws(CorruptPrimitive::class)
        constructor(jsonObject: JSONObject): this(urlOf(jsonObject))

        @Throws(CorruptPrimitive::class)
        constructor(javaScriptValue: JavaScriptValue): this(urlOf(javaScriptValue))

        /**
         * The !! operator turns a missing Url in the parcel into a NullPointerException.
         */
        constructor(parcel: Parcel): this(
            parcel.readParcelable<PlaybackDescription.Url>(PlaybackDescription.Url::class.java.classLoader)!!
        )

        override fun createJavaScriptValue(): JavaScriptValue {
            return this.url.toJavaScriptValue()
        }

        override fun getPrimitiveWrapper(): PrimitiveWrapper.String {
            // Stores the description as the text of its JSON form.
            return PrimitiveWrapper.String(this.url.toJson().toString())
        }

        override fun getDescription(updatables: IUpdatables): PlaybackDescription {
            return this.url
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(this.url, flags)
        }

        override fun isEquivalentTo(otherValue: PlaybackImplementation): Boolean {
            // Compares the Urls through their equals method; a MediaReference is never equivalent
            // to a Runtime.
            return otherValue is Runtime && this.url == otherValue.url
        }
    }
}

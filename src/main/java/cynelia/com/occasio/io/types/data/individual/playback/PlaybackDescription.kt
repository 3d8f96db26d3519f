/*
 * Describes a playable source, either a remote URL or a file inside a media item. create chooses
 * the subclass from the JSON keys. Each subclass builds one PlaybackResourceLoader when it is
 * constructed, and resolve returns that loader's value while recording dependencies into the given
 * updatables. Only Url can be written back out to a JavaScript value, JSON or a Parcel.
 */
package cynelia.com.occasio.io.types.data.individual.playback

import android.os.Parcel
import android.os.Parcelable

import cynelia.com.occasio.io.types.data.media.MediaItem
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.update_notifications.IUpdatables

import org.json.JSONObject

import resources.PlaybackResource
import resources.PlaybackResourceLoader

abstract class PlaybackDescription {
    /**
     * A remote URL for Url, or the media item's URL for the file in FileDescription.
     */
    abstract val location: String
    abstract val metadata: Metadata?
    abstract val metadataOverrides: MetadataOverrides?

    abstract fun resolve(updatables: IUpdatables): PlaybackResource

    companion object {
        /**
         * "url" is tested first, so an object with both "url" and "file" becomes a Url. An object
         * with neither throws IllegalArgumentException.
         */
        fun create(mediaItem: MediaItem, jsonObject: JSONObject): PlaybackDescription =
            when {
                jsonObject.has("url") -> Url(jsonObject)
                jsonObject.has("file") -> FileDescription(
                    mediaItem,
                    jsonObject
                )
                else -> throw IllegalArgumentException("PlaybackDescription must have either a 'url' or 'file' property")
            }
    }

    /**
     * metadata is non-null here, although the base type allows null.
     */
    class Url(
        override val metadata: Metadata,
        override val metadataOverrides: MetadataOverrides?,
        private val remoteUrl: String
    ) :
        PlaybackDescription(), Parcelable {
        /**
         * When reached through create, "url" is known to be present. Duration and overrides are
         * read from the same top-level object.
         */
        constructor(jsonObject: JSONObject) : this(
            Metadata(jsonObject),
            jsonObject.optJSONObject("metadataOverrides")?.let { MetadataOverrides(it) },
            jsonObject.optString("url")
        )

        /**
         * A missing or non-string "url" property throws NullPointerException through the !! calls.
         */
        constructor(javaScriptValue: JavaScriptValue): this(
            Metadata(javaScriptValue),
            javaScriptValue.getProperty("metadataOverrides")?.let { MetadataOverrides(it) },
            javaScriptValue.getProperty("url")!!.asString()!!
        )

        /**
         * Built once per instance, so every resolve call reuses the same loader for this URL.
         */
        private val resource = PlaybackResourceLoader(MetadataDataSource.UrlDataSource(remoteUrl))

        override fun resolve(updatables: IUpdatables): PlaybackResource {
            return resource.getValue(updatables)
        }

        override val location: String
            get() = remoteUrl

        /**
         * Metadata writes "duration" at the top level beside "url", which matches where the
         * JavaScript constructor reads it back.
         */
        fun toJavaScriptValue(): JavaScriptValue {
            val data = HashMap<String, JavaScriptValue>();

            data["url"] = JavaScriptValueFactory.create(remoteUrl)
            metadata.putInto(data)
            metadataOverrides?.let {
                data["metadataOverrides"] = it.toJavaScriptValue()
            }

            return JavaScriptValueFactory.create(data)
        }

        /**
         * Mirrors the JSON constructor: "url", a top-level "duration" and an optional nested
         * "metadataOverrides", so the output can be passed to create again.
         */
        fun toJson(): JSONObject {
            val result = JSONObject()

            result.put("url", remoteUrl)
            metadata.writeJson(result)
            metadataOverrides?.let {
                result.put("metadataOverrides", it.toJson())
            }

            return result
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The order is metadata, a 0/1 presence marker, the overrides if the marker is 1, then the
         * URL. createFromParcel reads the same sequence, so both must change together.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            metadata.writeToParcel(parcel, flags)
            if (metadataOverrides == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                metadataOverrides.writeToParcel(parcel, flags)
            }
            parcel.writeString(remoteUrl)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Url> {
                override fun createFromParcel(parcel: Parcel): Url {
                    return Url(
                        Metadata.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else MetadataOverrides.CREATOR.createFromParcel(
                            parcel
                        ),
                        parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<Url?> {
                    return arrayOfNulls<Url>(size)
                }
            }
        }
    }

    /**
     * A missing "file" key throws JSONException at construction. This class has no JSON,
     * JavaScript or Parcel writer.
     */
    class FileDescription(private val mediaItem: MediaItem, jsonObject: JSONObject) : PlaybackDescription() {
        private val file = jsonObject.getString("file")
        /**
         * Relies on file being initialised on the line above, since property initialisers run in
         * declaration order; the URI is resolved once, at construction.
         */
        private val resource = PlaybackResourceLoader(MetadataDataSource.UriDataSource(mediaItem.resolveUri(file)))

        override val metadata: Metadata?
        override val metadataOverrides: MetadataOverrides?

        init {
            metadata = Metadata(jsonObject)
            metadataOverrides = jsonObject.optJSONObject("metadataOverrides")?.let { MetadataOverrides(it) }
        }

        override fun resolve(updatables: IUpdatables): PlaybackResource {
            return resource.getValue(updatables)
        }

        /**
         * Computed from mediaItem on every access instead of being stored.
         */
        override val location: String
            get() = mediaItem.url(file)
    }
}

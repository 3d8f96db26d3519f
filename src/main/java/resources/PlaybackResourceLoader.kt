package resources

import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.TimeInterval
import cynelia.com.occasio.io.types.data.individual.playback.MetadataDataSource
import cynelia.com.occasio.scream.schema.Container
import cynelia.com.occasio.update_notifications.IUpdatables

/**
 * Reads a playback's metadata from its data source once, off the main thread, when it is first
 * asked for. Until then, and when the media can't be read, the resource is empty; readers are told
 * when it arrives.
 */
class PlaybackResourceLoader(private val dataSource: MetadataDataSource) :
    Container<PlaybackResource>(PlaybackResource(null, null)) {

    private var started = false

    override fun equals(one: PlaybackResource?, two: PlaybackResource?): Boolean = one === two

    fun getValue(updatables: IUpdatables): PlaybackResource {
        if (!started) {
            started = true
            Thread {
                val resource = read()
                Handler(Looper.getMainLooper()).post { setValue(resource) }
            }.start()
        }
        return getOptionalValue(updatables)
    }

    private fun read(): PlaybackResource {
        val retriever = MediaMetadataRetriever()
        return try {
            dataSource.applyTo(retriever)
            PlaybackResource(
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toDoubleOrNull()
                    ?.let { TimeInterval(it / 1000) },
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)?.let { Text(it) }
            )
        } catch (e: Exception) {
            PlaybackResource(null, null)
        } finally {
            retriever.release()
        }
    }
}

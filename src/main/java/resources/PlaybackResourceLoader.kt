package resources

import android.media.MediaMetadataRetriever

import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.TimeInterval
import cynelia.com.occasio.io.types.data.individual.playback.MetadataDataSource
import cynelia.com.occasio.scream.schema.AsyncLoadedContainer

/**
 * Reads a playback item's duration (in seconds) and title from the media in the background; a
 * source that cannot be read gives a resource with neither.
 */
class PlaybackResourceLoader(source: MetadataDataSource) :
    AsyncLoadedContainer<PlaybackResource>(object : AsyncLoadedContainer.Closure<PlaybackResource> {
        override fun doInBackground(): PlaybackResource {
            val retriever = MediaMetadataRetriever()
            return try {
                source.applyTo(retriever)
                PlaybackResource(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()?.let { TimeInterval(it / 1000.0) },
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)?.let { Text(it) }
                )
            } catch (unreadable: RuntimeException) {
                PlaybackResource(null, null)
            } finally {
                retriever.release()
            }
        }
    })

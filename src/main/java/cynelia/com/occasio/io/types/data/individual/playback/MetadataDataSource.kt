/*
 * Lets a MediaMetadataRetriever read either a content Uri, resolved through the application
 * context, or a plain URL string, so callers can pass either kind of source through the single
 * applyTo call.
 */
package cynelia.com.occasio.io.types.data.individual.playback

import android.media.MediaMetadataRetriever
import android.net.Uri

import cynelia.com.occasio.BaseOccasioApplication

interface MetadataDataSource {

    fun applyTo(metadataRetriever: MediaMetadataRetriever)

    class UriDataSource(private val uri: Uri): MetadataDataSource {

        override fun applyTo(metadataRetriever: MediaMetadataRetriever) {
            metadataRetriever.setDataSource(
                BaseOccasioApplication.getContext(),
                uri
            )
        }

    }

    class UrlDataSource(private val url: String): MetadataDataSource {

        override fun applyTo(metadataRetriever: MediaMetadataRetriever) {
            // An empty header map means no extra request headers go out with the URL.
            metadataRetriever.setDataSource(url, emptyMap())
        }
    }
}

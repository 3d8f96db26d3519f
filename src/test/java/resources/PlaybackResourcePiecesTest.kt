/*
 * Checks PlaybackResourceLoader, which reads a media URL's duration and title through
 * MediaMetadataRetriever. Here Robolectric's shadow answers with registered metadata or with an
 * exception. The first getValue returns a resource without values and adds one UpdateManager to
 * the given UpdatableSet. The tests attach an observer to it, then poll getValue while idling the
 * main looper until results arrive or five seconds pass.
 */
package resources

import android.media.MediaMetadataRetriever
import android.os.Looper
import cynelia.com.occasio.io.types.data.individual.TimeInterval
import cynelia.com.occasio.io.types.data.individual.playback.MetadataDataSource
import cynelia.com.occasio.update_notifications.Observer
import cynelia.com.occasio.update_notifications.UpdatableSet
import cynelia.com.occasio.update_notifications.UpdateManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PlaybackResourcePiecesTest {

    /**
     * The same URL is registered with the shadow and given to the loader, so the shadow can match
     * the loader's request.
     */
    private val url = "https://media.example.com/track.mp3"

    /**
     * The shadow keeps its metadata and exceptions in static state, so it is cleared after every
     * test.
     */
    @After
    fun reset() = ShadowMediaMetadataRetriever.reset()

    /**
     * The first call starts the load. The loop then polls every 20 ms, idling the main looper so
     * posted updates run, until either field is set or five seconds pass. It returns the last
     * value even if that is still empty.
     */
    private fun load(loader: PlaybackResourceLoader, updatables: UpdatableSet): PlaybackResource {
        loader.getValue(updatables)
        val until = System.currentTimeMillis() + 5000
        var value = loader.getValue(updatables)
        while (value.duration == null && value.title == null && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            value = loader.getValue(updatables)
        }
        return value
    }

    @Test
    fun readsDurationAndTitleOnceAndTellsItsReaders() {
        // Built with the same URL and empty headers as the loader uses; otherwise the shadow would
        // have no metadata for the loader's request.
        val source = DataSource.toDataSource(url, emptyMap<String, String>())
        // The duration is given as milliseconds in text: 90500 ms is expected to become
        // TimeInterval(90.5).
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "90500")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, "Parade")
        val loader = PlaybackResourceLoader(MetadataDataSource.UrlDataSource(url))
        val updatables = UpdatableSet()
        var told = 0

        val empty = loader.getValue(updatables)
        assertNull(empty.duration)
        (updatables.single() as UpdateManager).addObserver(object : Observer() {
            override fun update() { told++ }
        })
        val resource = load(loader, updatables)

        assertEquals(TimeInterval(90.5), resource.duration)
        assertEquals("Parade", resource.title!!.text)
        // At least once, because the observer may hear more than one update while polling.
        assertTrue(told >= 1)
    }

    @Test
    fun mediaThatCannotBeReadLeavesTheResourceEmptyAndStillTellsItsReaders() {
        val source = DataSource.toDataSource(url, emptyMap<String, String>())
        // Reading this source throws IllegalArgumentException, so no metadata can be read.
        ShadowMediaMetadataRetriever.addException(source, IllegalArgumentException("unreadable"))
        val loader = PlaybackResourceLoader(MetadataDataSource.UrlDataSource(url))
        val updatables = UpdatableSet()
        var told = 0

        val empty = loader.getValue(updatables)
        (updatables.single() as UpdateManager).addObserver(object : Observer() {
            override fun update() { told++ }
        })
        val until = System.currentTimeMillis() + 5000
        // The loop waits for the observer rather than for values, because an unreadable source
        // leaves both fields null.
        while (told == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val resource = loader.getValue(updatables)

        // Exactly one update and a new resource object, even though its fields stay null, so
        // readers can tell the load has ended.
        assertEquals(1, told)
        assertNotSame(empty, resource)
        assertNull(resource.duration)
        assertNull(resource.title)
    }
}

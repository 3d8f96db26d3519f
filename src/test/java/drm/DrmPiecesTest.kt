/*
 * Checks that DrmSessionHolder.clear resets both its session and its format to null. A dynamic
 * proxy implements DrmSession and answers every call with null, so the holder gets a session
 * without any media setup.
 */
package drm

import androidx.media3.common.Format
import androidx.media3.exoplayer.drm.DrmSession
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class DrmPiecesTest {

    @Test
    fun clearDropsTheSessionAndItsFormatTogether() {
        val holder = DrmSessionHolder()
        holder.drmSession = Proxy.newProxyInstance(
            DrmSession::class.java.classLoader, arrayOf(DrmSession::class.java)
        ) { _, _, _ -> null } as DrmSession
        holder.format = Format.Builder().setSampleMimeType("audio/mp4a-latm").build()

        holder.clear()

        assertNull(holder.drmSession)
        assertNull(holder.format)
    }
}

/*
 * Checks that a host app whose package info carries no meta-data bundle gets a null API key and an
 * empty version list.
 */
package io.attractions.utils

import android.app.Application
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApplicationContextTest {
    @Test
    fun aHostWithoutMetaDataGetsNoApiKeyAndNoSdkVersions() {
        val context = TestApplicationContext.current()
        val app = RuntimeEnvironment.getApplication()
        // Robolectric's package manager shadow lets the test drop the whole meta-data bundle from
        // the installed package info.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = null
        assertNull(context.getApiKey())
        assertTrue(context.getVersions().isEmpty())
    }
}

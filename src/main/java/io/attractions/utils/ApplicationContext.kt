/*
 * Exposes one process-wide context wrapper whose base context is set by a content provider at
 * startup, and reads the host app's manifest meta-data through it. The wrapper starts with no
 * base, so getApiKey and getVersions only work after the provider's attachInfo has attached the
 * application context; that same call also registers the session event listener on the event bus.
 */
package io.attractions.utils

import util.EmptyContentProvider as BaseInitProvider
import app.events.SessionEventListener
import eventbus.EventBus
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.util.Log

// Application context provided by the library
class ApplicationContext private constructor() : ContextWrapper(null) {
    internal class ApplicationContextProvider : BaseInitProvider() {
        /**
         * Android calls attachInfo while installing the provider, before the Application's
         * onCreate, so the context is attached early in process start.
         */
        override fun attachInfo(context: Context, info: ProviderInfo?) {
            attach(instance, context.applicationContext)
            // The event pieces need that context: from here the SDK's session events are sent.
            EventBus.instance.addListener(SessionEventListener())
        }
    }

    companion object {
        @JvmField val instance = ApplicationContext()

        fun attach(context: ApplicationContext, baseContext: Context) {
            context.attachBaseContext(baseContext)
        }
    }

    fun getApiKey(): String? {
        val key = applicationContext.packageManager.getApplicationInfo(applicationContext.packageName, PackageManager.GET_META_DATA).metaData?.getString("io.attractions.API_KEY")
        if (key == null){
            Log.w("CyneLia", "WARNING: No API key found for your Attractions.io Maps session. Ensure " +
                    "that your API key is added to your AndroidManifest.xml file as so:\n" +
                    "<meta-data\n" +
                    "    android:name=\"io.attractions.API_KEY\"\n" +
                    "    android:value=\"{Replace with your API KEY}\" />")
            return null
        }
        return key
    }

    // Returns a map from library name to the respective version
    // Values stored in the manifest
    fun getVersions(): Map<String, String> {
        val metaData = applicationContext.packageManager.getApplicationInfo(applicationContext.packageName, PackageManager.GET_META_DATA).metaData
        val versionTag = "io.attractions.version."
        // A missing meta-data bundle yields an empty map; a key such as
        // io.attractions.version.maps with value v becomes the entry maps to v.
        val versionTags = metaData?.keySet()?.filter{it.startsWith(versionTag)} ?: return emptyMap()
        return versionTags.mapNotNull{
            // getString returns null for values not stored as strings, such as numeric manifest
            // values, and those keys are skipped.
            val fullVersion = metaData.getString(it)?: return@mapNotNull null
            val libraryName = it.substringAfter(versionTag)
            Pair(libraryName, fullVersion)
        }.toMap()
    }

}

/*
 * Base application that, at startup, loads an app definition from JSON and a JavaScript
 * environment, then serves the parsed results through static accessors. onCreate blocks until both
 * loads finish, and loadOcassioJson fills the localization and configuration containers,
 * appearance settings, schema, object list and storyboard. The companion getters read lateinit
 * fields through the instance recorded in the constructor. Calling them before loading completes
 * throws UninitializedPropertyAccessException.
 */
package cynelia.com.occasio

import android.app.Application
import android.content.SharedPreferences
import android.net.Uri

import cynelia.com.occasio.data_management.ManifestUnloadableException
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.logging.OccasioLoggerCallback
import cynelia.com.occasio.scream.localization.Configurations
import cynelia.com.occasio.scream.localization.Locales
import cynelia.com.occasio.scream.localization.TokenizedContainer
import cynelia.com.occasio.scream.schema.Schema
import cynelia.com.occasio.storyboard.Storyboard
import cynelia.com.occasio.ui.ActivityTracker
import cynelia.com.occasio.ui.GlobalApplicationLifecycleDelegate
import cynelia.com.occasio.ui.presentation.ObjectDefinitionFactory
import cynelia.com.occasio.ui.presentation.interface_objects.IObject
import cynelia.com.occasio.utils.AssetIndex
import cynelia.com.occasio.utils.FileUtils
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import app.bundle.ContentSource
import app.download.MediaDownloader

import java.io.File
import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses supply the definition JSON, the JavaScript, and the platform and version values. The
 * base class owns parsing and global access.
 */
abstract class BaseOccasioApplication protected constructor() : Application() {
    /**
     * Order matters because getData returns the first non-null match. Locales are always added
     * before Configurations.
     */
    private val tokenizedContainers: MutableList<TokenizedContainer> = ArrayList()

    private lateinit var globalProperties: AppearanceSettings
    private lateinit var schema: Schema
    private lateinit var storyboard: Storyboard
    /**
     * Holds one initialized object per entry of the definition's "objects" array, in array order.
     */
    private lateinit var mObjects: MutableList<IObject>

    /**
     * Runs at construction, so instance resolves even before onCreate. The lateinit fields it
     * exposes are still unset at that point.
     */
    init {
        appContext = this
    }

    abstract val zapparInstance: JavaScriptBridge?

    abstract val occasioJs: String?

    abstract fun getOccasioJson(): String

    abstract val resourceLocale: String

    @get:Throws(ManifestUnloadableException::class)
    abstract val binaryDirectory: ContentSource.AssetBundleSource?
    abstract val staticDirectory: ContentSource.StaticSource?

    abstract val flavourName: String
    abstract val apiKey: String
    abstract val appAuthorizationScheme: String
    abstract val appVersionName: String
    abstract val appVersionCode: Int
    abstract val occasioLogger: OccasioLoggerCallback

    abstract fun allowMissingStoryboardInterfaces(): Boolean

    abstract fun handleData(uri: Uri?): Boolean

    override fun onCreate() {
        super.onCreate()
        // Started before the blocking load, so it runs alongside it.
        AssetIndex.loadInBackground()
        // Blocks until both the JSON definition and the JavaScript environment are loaded.
        runBlocking {
            launch {
                // This launch suspends at withContext(Dispatchers.IO), which lets the JavaScript
                // launch start while the JSON is parsed off the calling thread.
                loadOcassioJson()
            }
            launch {
                val javaScriptEnvironment = JavaScriptEnvironment.getInstance()
                javaScriptEnvironment.loadOccasioJS()
            }
        }

        // Registered only after both loads have returned.
        ActivityTracker.getInstance().addStrongListener(GlobalApplicationLifecycleDelegate())
    }

    /**
     * Keys read with get* ("configuration", "properties", "entities", "collections", "objects")
     * are required, and a missing one throws JSONException. "locales" is optional. Any
     * JSONException is rethrown as RuntimeException, which aborts startup.
     */
    protected suspend fun loadOcassioJson() {
        withContext(Dispatchers.IO) {
            try {
                val occasioJSON = JSONObject(getOccasioJson())
                val formattingJSON = JSONObject(
                    FileUtils.readRawResourceAsString(
                        getContext(),
                        R.raw.formatting
                    )
                )
                val occasioConfiguration = occasioJSON.getJSONObject("configuration")
                val occasioJsonLocales = occasioJSON.optJSONObject("locales")
                val properties = occasioJSON.getJSONObject("properties")
                val entitiesJson = occasioJSON.getJSONObject("entities")
                val collectionsJson = occasioJSON.getJSONArray("collections")
                val objectsJson = occasioJSON.getJSONArray("objects")
                // With a "locales" section, strings come from the document plus the bundled
                // formatting resource. Without one, only the formatting resource is used.
                if (occasioJsonLocales != null) {
                    // Locales reads the document's "locales" (by locale key) and "types" itself.
                    val locales = Locales.init(occasioJSON, formattingJSON)
                    tokenizedContainers.add(locales)
                } else {
                    val locales = Locales.init(formattingJSON)
                    tokenizedContainers.add(locales)
                }
                val configurations = Configurations.init(occasioConfiguration)
                tokenizedContainers.add(configurations)
                globalProperties = AppearanceSettings(properties)
                schema = Schema(entitiesJson, collectionsJson)
                // User data is loaded first and then saved right away, so the persisted copy
                // matches the freshly built schema.
                schema.loadUserData()
                schema.saveUserDataImmediately()

                // Downloaded images under the files directory and videos under the cache directory
                // are wiped on every load, so media never carries over between launches.
                FileUtils.deleteRecursively(
                    File(
                        FileUtils.getFilesDirectory(),
                        MediaDownloader.FileType.IMAGE.folder
                    )
                )
                FileUtils.deleteRecursively(
                    File(
                        FileUtils.getCacheDirectory(),
                        MediaDownloader.FileType.VIDEO.folder
                    )
                )
                mObjects = ArrayList()
                val objectsCount = objectsJson.length()
                for (i in 0 until objectsCount) {
                    val objectDefinition =
                        ObjectDefinitionFactory.createObjectDefinition(objectsJson.optJSONObject(i))
                    // Each object goes through two init stages. The first uses an empty immutable
                    // variable scope and a null second argument, and the second also receives
                    // null.
                    val objects: IObject = objectDefinition.init(VariableScopeContainer.Immutable(), null)
                        .init(null)
                    mObjects.add(objects)
                }
                try {
                    // Parsed last, from the whole document. Its checked StoryboardException is
                    // wrapped the same way as JSON errors.
                    storyboard = Storyboard.parse(occasioJSON)
                } catch (e: Storyboard.StoryboardException) {
                    throw RuntimeException(e)
                }
            } catch (e: JSONException) {
                throw RuntimeException(e)
            }
        }
    }

    companion object {
        private lateinit var appContext: BaseOccasioApplication
        @JvmStatic
        val instance: BaseOccasioApplication
            get() = appContext

        /**
         * Never returns normally. It always throws, with a message like "Tag: msg".
         */
        @JvmStatic
        fun fatalError(tag: String, msg: String) {
            throw RuntimeException("$tag: $msg")
        }

        @JvmStatic
        fun getContext(): BaseOccasioApplication {
            return instance
        }

        /**
         * Returns the first non-null value across containers. For example, a key defined in both
         * the locales and the configuration resolves to the locale value. It returns null only if
         * no container knows the key.
         */
        @JvmStatic
        fun getData(key: String): Type.Data? {
            for (container in instance.tokenizedContainers) {
                val data = container.getData(key)
                if (data != null) {
                    return data
                }
            }
            return null
        }

        /**
         * Same first-match search, but each container receives the parameter map for filling
         * tokens.
         */
        @JvmStatic
        fun getData(key: String, params: Map<String, Text>): Type.Data? {
            for (container in instance.tokenizedContainers) {
                val data = container.getData(key, params)
                if (data != null) {
                    return data
                }
            }
            return null
        }

        @JvmStatic
        fun getGlobalProperties(): AppearanceSettings {
            return instance.globalProperties
        }

        @JvmStatic
        fun getSchema(): Schema {
            return instance.schema
        }

        /**
         * The preferences file is named after the package and opened with MODE_PRIVATE, so every
         * caller shares one file.
         */
        @JvmStatic
        fun getSharedPreferences(): SharedPreferences {
            return instance.getSharedPreferences(
                instance.packageName,
                MODE_PRIVATE
            )
        }

        @JvmStatic
        fun getStoryboard(): Storyboard {
            return instance.storyboard
        }
    }
}

/*
 * Builds the properties added to every event's properties object: a persisted user id, the
 * platform, the package name, the app version name and code, and one entry per SDK version from
 * the context. The list is built lazily on the first writeTo call and cached for the rest of the
 * process, so the user-id file and the package info are read only once.
 */
package B7

import F7.UuidGenerator
import io.attractions.utils.ApplicationContext
import java.io.File
import org.json.JSONObject

object GlobalProperties {
    private val properties: List<Property2> by lazy { buildProperties() }

    fun writeTo(jsonObject: JSONObject) {
        properties.forEach { it.writeTo(jsonObject) }
    }

    private fun buildProperties(): List<Property2> {
        val context = ApplicationContext.instance
        val oldUuidFile = File(context.cacheDir, "com.applayr.eventlayr/userUuid")
        val uuidFile = File(context.cacheDir, "io.attractions.eventlayr/userUuid")
        // Move the user id from its legacy location
        if (oldUuidFile.exists()) {
            oldUuidFile.renameTo(uuidFile)
        }
        // When the id file exists its stored id is reused; otherwise a new id is generated and
        // written to the file, so later launches send the same id.
        return listOf(
            if (uuidFile.exists()) UuidGenerator(uuidFile.readText()) else {
                val gen = UuidGenerator()
                uuidFile.writeText(gen.uuid())
                gen
            }
        ).map { Property2.newStringProperty("global.user", it.uuid()) } +
                listOf(
                    Property2.newStringProperty("global.platform", "android"),
                    Property2.newStringProperty("global.appIdentifier", context.packageName)
                ) +
                listOf(context.packageManager.getPackageInfo(context.packageName, 0)).flatMap {
                    listOf(
                        Property2.newStringProperty("global.appVersion", it.versionName),
                        Property2.newStringProperty("global.appBuild", it.versionCode.toString())
                    )
                } +
                context.getVersions().map {
                    Property2.newStringProperty(
                        "global." + it.key.replaceFirstChar { c -> c.lowercase() } + "SdkVersion",
                        it.value
                    )
                }
    }
}

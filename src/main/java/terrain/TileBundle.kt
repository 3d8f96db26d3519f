/*
 * Opens tile files by name, either from a folder on the file system or from a folder in the
 * application's assets. Both kinds join folderPath and filename with a slash. Equality and hash
 * depend only on the bundle kind and folderPath, so two bundles of one kind on the same folder are
 * interchangeable as keys. A missing file surfaces as an exception from openStream, while exists
 * answers false.
 */
package terrain

import io.attractions.utils.ApplicationContext
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

sealed interface TileBundle {
    @Throws(FileNotFoundException::class)
    fun openStream(filename: String): java.io.InputStream
    fun exists(filename: String): Boolean

    class FileFolderBundle(private val folderPath: String) : TileBundle {
        @Throws(FileNotFoundException::class)
        override fun openStream(filename: String): FileInputStream =
            FileInputStream(File("$folderPath/$filename"))

        /**
         * Checks only the folder's direct entries, so a name containing a slash never matches. A
         * missing or unlistable folder gives a null list and therefore false.
         */
        override fun exists(filename: String): Boolean =
            File(folderPath).list()?.contains(filename) ?: false

        override fun equals(other: Any?): Boolean =
            other is FileFolderBundle && folderPath == other.folderPath

        override fun hashCode(): Int = folderPath.hashCode()
    }

    class AssetFolderBundle(private val folderPath: String) : TileBundle {
        /**
         * Goes through the application-wide context. A missing asset raises an IOException, which
         * BundleBitmapTileSource turns into a null layer.
         */
        override fun openStream(filename: String): java.io.InputStream =
            ApplicationContext.instance.assets.open("$folderPath/$filename")

        /**
         * Same direct-entry check as the file bundle, made against the asset folder listing; a
         * null listing gives false.
         */
        override fun exists(filename: String): Boolean =
            ApplicationContext.instance.resources.assets.list(folderPath)?.contains(filename) ?: false

        override fun equals(other: Any?): Boolean =
            other is AssetFolderBundle && folderPath == other.folderPath

        override fun hashCode(): Int = folderPath.hashCode()
    }
}

/*
 * Saves an HTTP response body to app storage and reports the outcome as a DownloadResult value.
 * download() turns the response's content type into a file extension through FileType, writes into
 * a per-type folder under the chosen FileLocation, and returns a FileProvider content URI for the
 * file. downloadImage() creates a new MediaItem, writes the bytes to that item's image path, then
 * writes a manifest.json beside it and returns the item's id. Both go through writeToFile, which
 * removes a partly written file and rethrows as DownloadException.
 */
package app.download

import androidx.core.content.FileProvider
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.data.individual.image.ImageSource
import cynelia.com.occasio.io.types.data.media.MediaItem
import cynelia.com.occasio.utils.FileUtil
import cynelia.com.occasio.utils.FileUtils
import crop.CropMode
import manifest.ImageManifest
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

object MediaDownloader {
    /**
     * Each type pairs a folder name with exact content-type keys, so "image/png" gives "png",
     * while a type string carrying parameters matches no key and is reported as unsupported.
     */
    enum class FileType(val folder: String, val mimeTypes: Map<String, String>) {
        IMAGE("images", mapOf("image/png" to "png",
            "image/jpeg" to "jpg",
            "image/gif" to "gif",
            "image/tiff" to "tiff",
            "image/heic" to "heic",
            "image/heif" to "heif")),
        VIDEO("videos", mapOf("video/mp4" to "mp4", "video/quicktime" to "mov"))
    }

    /**
     * Each directory is read once, when the enum class is initialized, not on every download.
     */
    enum class FileLocation {
        PERMANENT {
            override val directory: File = FileUtils.getFilesDirectory()
        },
        CACHE {
            override val directory: File = FileUtils.getCacheDirectory()
        };

        abstract val directory: File
    }

    /**
     * The two failure results expose their reason only through toString.
     */
    sealed class DownloadResult {
        class FailedResult(private val reason: String) : DownloadResult() {
            override fun toString() = "FailedFileDownload $reason"
        }

        class UnsupportedResult(private val reason: String?) : DownloadResult() {
            override fun toString() = "UnsupportedFileDownload $reason"
        }

        class FileResult(val fileUri: String, val fileExtension: String) : DownloadResult()
        class ImageResult(val reference: String) : DownloadResult()
    }

    @JvmStatic
    fun download(response: ResponseBody, fileType: FileType, location: FileLocation): DownloadResult {
        // A missing content type gives an unsupported result with a null reason; a known but
        // unmapped type carries that type as the reason.
        val contentType = response.contentType()?.toString() ?: return DownloadResult.UnsupportedResult(null)
        val fileExtension = fileType.mimeTypes[contentType] ?: return DownloadResult.UnsupportedResult(contentType)
        val parentPath = location.directory

        // If mkdirs fails, createTempFile throws below, and the catch turns that into a
        // FailedResult.
        val folder = File(parentPath, fileType.folder.lowercase()).apply { if (!exists()) mkdirs() }

        // Names start with a one-second timestamp. A unique suffix is added, so downloads of the
        // same type within the same second get distinct file names.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        return try {
            // Produces names such as "http_file_<timestamp>_<random>.png" inside the type folder.
            val file = File.createTempFile("http_file_${timestamp}_", ".$fileExtension", folder)
            writeToFile(response, file)
            // The authority is the package name plus ".file", and it has to match a FileProvider
            // declared by the app; getUriForFile throws for files outside that provider's
            // configured paths.
            val contentUri = FileProvider.getUriForFile(
                BaseOccasioApplication.getContext(),
                BaseOccasioApplication.getContext().packageName + ".file",
                file
            ).toString()
            DownloadResult.FileResult(contentUri, fileExtension)
        } catch (ex: Exception) {
            DownloadResult.FailedResult(ex.toString())
        }
    }

    private fun writeToFile(body: ResponseBody, file: File) {
        try {
            body.byteStream().use { inputStream ->
                file.outputStream().use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
        } catch (ex: Exception) {
            // Deleting here means callers never see a partial file, and DownloadException lets
            // downloadImage tell write failures apart from JSON failures.
            file.delete()
            throw DownloadException(ex.message)
        }
    }

    @JvmStatic
    fun downloadImage(response: ResponseBody): DownloadResult {
        val contentType = response.contentType()?.toString() ?: return DownloadResult.UnsupportedResult(null)
        val fileExtension = FileType.IMAGE.mimeTypes[contentType] ?: return DownloadResult.UnsupportedResult(contentType)

        // The image name is always "image-0" plus the mapped extension, and it is the only source
        // in the manifest.
        val item = MediaItem()
        val source = ImageSource.MediaImageSource(
            item,
            "image-0.$fileExtension",
            ImageSource.MediaImageSource.ScaleMode.Normal,
            CropMode.None,
            null,
            null,
        )
        val manifest = ImageManifest(arrayOf(source))

        // The target path comes from the source's uri, so the bytes land where the manifest says
        // the image is.
        val destination = FileUtil.uriToFile(source.uri)
        return try {
            writeToFile(response, destination)
            val json = manifest.toJsonObject()
            FileUtils.writeStringToFile(json.toString(), "${item.directory}/manifest.json")
            return DownloadResult.ImageResult(item.uniqueId)
        } catch(exception: DownloadException) {
            // writeToFile has already deleted the file, so nothing is removed here.
            DownloadResult.FailedResult(exception.toString())
        } catch(exception: JSONException) {
            // The image bytes were written before the manifest failed, so they are removed.
            destination.delete()
            DownloadResult.FailedResult(exception.toString())
        }
    }

    private class DownloadException(message: String?): Exception(message)
}

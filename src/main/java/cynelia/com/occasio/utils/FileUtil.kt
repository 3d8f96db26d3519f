/*
 * Maps content URIs onto files in the app's private files or cache directories, and offers small
 * helpers for reading text and copying bytes. uriToFile is the shared step. deleteFile relies on
 * it and swallows its exceptions, so deleting an unsupported URI does nothing. readFromFile
 * returns null instead of throwing on I/O failure.
 */
package cynelia.com.occasio.utils

import android.content.ContentResolver
import android.net.Uri
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.logging.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileUtil {
    @JvmStatic
    fun deleteFile(contentUri: Uri) {
        try {
            uriToFile(contentUri).delete()
        } catch (exception: Exception) {
            // do nothing
        }
    }

    @JvmStatic
    fun uriToFile(contentUri: Uri): File {
        // Only content URIs are accepted; any other scheme is recorded as a breadcrumb and
        // rejected with an exception.
        if (contentUri.scheme != ContentResolver.SCHEME_CONTENT) {
            Logger.leaveBreadcrumb("Unsupported URI Scheme", hashMapOf<String, Any>("Uri" to contentUri.toString(), "UriScheme" to contentUri.scheme.toString()))
            throw Exception("Unsupported URI Scheme")
        }

        val uriPath = contentUri.path

        if (uriPath != null && uriPath.startsWith("/internal_files")) {
            return File(BaseOccasioApplication.getContext().filesDir.path + uriPath.substring("/internal_files".length))
        } else if (uriPath != null && uriPath.startsWith("/cache_files")) {
            return File(BaseOccasioApplication.getContext().cacheDir.path + uriPath.substring("/cache_files".length))
        }

        Logger.leaveBreadcrumb("Unsupported File Location", hashMapOf<String, Any?>("Uri" to contentUri.toString(), "UriPath" to uriPath))
        throw Exception("Unsupported file location")
    }

    @JvmStatic
    fun readFromFile(path: String): String? {
        try {
            FileInputStream(path).use { inputStream ->
                return readStream(inputStream)
            }
        } catch (e: IOException) {
            // A missing file is not recorded as a breadcrumb, though its stack trace is still
            // printed.
            if (e !is FileNotFoundException) {
                Logger.leaveBreadcrumb("FileUtil | readFromFile | " + e.message)
            }

            e.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun readStream(inputStream: InputStream): String {
        // Reads the whole stream as UTF-8 text, Kotlin's default for bufferedReader, and closes
        // the stream afterwards.
        return inputStream.bufferedReader().use { it.readText() }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyStream(inputStream: InputStream, outputStream: OutputStream) {
        // Copies in 4096-byte chunks until read returns -1. Neither stream is closed or flushed
        // here, so the caller owns both.
        val buffer = ByteArray(4096) // buffer size

        while (true) {
            val byteCount = inputStream.read(buffer)
            if (byteCount < 0) break
            outputStream.write(buffer, 0, byteCount)
        }
    }
}

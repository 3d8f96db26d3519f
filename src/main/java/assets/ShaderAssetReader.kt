/*
 * read opens an asset and closes it after reading, even on failure. readText consumes the whole
 * stream and leaves closing it to the caller.
 */
package assets

import android.content.Context
import java.io.InputStream

/**
 * Reads text (shader sources, bundle JSON) as UTF-8.
 */
object ShaderAssetReader {
    fun read(context: Context, path: String): String = context.assets.open(path).use { readText(it) }

    fun readText(stream: InputStream): String = stream.bufferedReader(Charsets.UTF_8).readText()
}

/*
 * Defines a closeable line source and a file-backed version that stacks a BufferedReader on an
 * InputStreamReader on a FileInputStream; the layer constructors are parameters so other streams
 * can be supplied.
 */
package app.events

import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader

interface LineReader : Closeable {
    fun readLine(): String?

    companion object LineReaderFactory {
        fun open(file: File): LineReader {
            return FileLineReader(file)
        }

        class FileLineReader(
            file: File,
            createFileInputStream: (File) -> FileInputStream = ::FileInputStream,
            createInputStreamReader: (InputStream) -> InputStreamReader = ::InputStreamReader,
            createBufferedReader: (Reader) -> BufferedReader = ::BufferedReader,
        ) : LineReader {
            private val stream = createFileInputStream(file)
            /**
             * With the default factory, bytes are decoded using the platform default charset.
             */
            private val reader = createInputStreamReader(stream)
            /**
             * All three layers are opened at construction, so the file stays open until close is
             * called.
             */
            private val buffered = createBufferedReader(reader)

            override fun readLine(): String? {
                return buffered.readLine()
            }

            override fun close() {
                stream.close()
                reader.close()
                buffered.close()
            }
        }
    }
}

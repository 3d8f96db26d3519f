/*
 * Translates download progress callbacks into dialog updates: first choosing a bar mode, then
 * setting a percentage.
 */
package app.share.dialog

import app.download.ProgressResponseBody
import kotlin.math.floor

class ProgressDialogListener(private val dialog: ProgressDialogFragment) : ProgressResponseBody.ProgressListener {

    private var firstUpdate = true

    override fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
        if (done) {
            dialog.setProgress(100)
        } else {
            // The first callback only selects the mode, and its byte count is not shown. A length
            // of -1 means the size is unknown.
            if (firstUpdate) {
                if (contentLength == -1L) {
                    dialog.showIndeterminate()
                } else {
                    dialog.showDeterminate()
                }
                firstUpdate = false
            } else if (contentLength == -1L) {
                // Do nothing, unknown content length
            } else {
                // 512 of 2048 bytes gives floor(51200 / 2048) = 25.
                val progress = floor((100 * bytesRead).toFloat() / contentLength).toInt()
                dialog.setProgress(progress)
            }
        }
    }

}

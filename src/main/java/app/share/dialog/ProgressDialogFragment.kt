/*
 * Shows a progress dialog whose layout holds a determinate bar and an indeterminate bar, with a
 * Cancel button wired to an optional listener. The bar references exist only after onCreateDialog
 * inflates the layout. Until then, every update is a no-op through the null-safe calls. The public
 * methods post their changes through the activity's runOnUiThread, so callers may use any thread.
 * When the fragment has no activity, the update is silently dropped.
 */
package app.share.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import cynelia.com.occasio.IdResources
import cynelia.com.occasio.StringResourceIds
import cynelia.com.occasio.ViewResourceIds

class ProgressDialogFragment : DialogFragment() {

    private var cancelListener: CancelListener? = null

    private var determinateBar: ProgressBar? = null
    private var indeterminateBar: ProgressBar? = null

    private fun applyProgress(progress: Int) {
        determinateBar?.progress = progress
    }

    /**
     * A null listener makes Cancel only dismiss the dialog, which AlertDialog does for its
     * buttons.
     */
    private fun onCancelClicked(dialog: DialogInterface, id: Int) {
        cancelListener?.onCancel()
    }

    private fun showDeterminateView() {
        determinateBar?.visibility = View.VISIBLE
        indeterminateBar?.visibility = View.GONE
    }

    private fun showIndeterminateView() {
        determinateBar?.visibility = View.GONE
        indeterminateBar?.visibility = View.VISIBLE
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater
        val dialogView: View
        // Inflated with a null parent because AlertDialog supplies the container through setView.
        dialogView = inflater.inflate(ViewResourceIds.progress_dialog, null)
        determinateBar = dialogView.findViewById(IdResources.progress_dialog_determinate_progress_indicator)
        indeterminateBar = dialogView.findViewById(IdResources.progress_dialog_indeterminate_progress_indicator)
        builder.setView(dialogView)
            .setNegativeButton(StringResourceIds.native_general_dialog_options_cancel) { dialog, id ->
                onCancelClicked(dialog, id)
            }
        return builder.create()
    }

    fun setCancelListener(cancelListener: CancelListener?) {
        this.cancelListener = cancelListener
    }

    fun showDeterminate() {
        activity?.runOnUiThread {
            showDeterminateView()
        }
    }

    fun showIndeterminate() {
        activity?.runOnUiThread {
            showIndeterminateView()
        }
    }

    fun setProgress(progress: Int) {
        activity?.runOnUiThread {
            applyProgress(progress)
        }
    }

    interface CancelListener {
        fun onCancel()
    }

}

/*
 * Shows the loading layout as a modal dialog that cannot be dismissed, with a transparent window
 * background so only the inflated layout shows.
 */
package app.ui.loading

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import app.R

/**
 * Modal dialog that shows the loading layout.
 */
class LoadingDialogFragment : DialogFragment() {
    companion object {
        /**
         * Creates a new [LoadingDialogFragment].
         *
         * @return Basic instance of a [LoadingDialogFragment].
         */
        fun newInstance(): LoadingDialogFragment {
            return LoadingDialogFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Disables back-press and outside-touch dismissal, so the caller must dismiss it.
        isCancelable = false

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.loading, container, false)
    }
}

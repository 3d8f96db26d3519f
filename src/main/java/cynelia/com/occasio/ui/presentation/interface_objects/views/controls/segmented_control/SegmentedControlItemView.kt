/*
 * Lays out one segment as a vertical stack, with the icon above the title, and carries the
 * segment's item and position so SegmentedControl can bind content and compare the position
 * against the selected index.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItem
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.CustomImageView
import cynelia.com.occasio.utils.dp

/**
 * index is the segment's position in the control's child list; segmentedControlItem may be null,
 * in which case the visibility binding hides both views.
 */
class SegmentedControlItemView(context: Context, val segmentedControlItem: SegmentedControlItem?, val index: Int) : LinearLayout(context) {

    val imageView: CustomImageView = CustomImageView(context)
    val textView: TextView = TextView(context)

    init {
        orientation = VERTICAL
        // One centred LayoutParams instance is passed to both child views.
        val layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER.toFloat()
        )
        layoutParams.gravity = Gravity.CENTER
        // The image is added first, so it sits above the text in the vertical stack.
        this.initImageView(layoutParams)
        this.initTextView(layoutParams)
    }

    private fun initImageView(layoutParams: LayoutParams) {
        addView(imageView, layoutParams)
    }

    private fun initTextView(layoutParams: LayoutParams) {
        // 8dp converted to pixels and used on all four sides of the text.
        val dp = 8F.dp
        layoutParams.setMargins(dp, dp, dp, dp)
        textView.layoutParams = layoutParams
        addView(textView)
    }
}

/*
 * Builds a horizontal row of equal-width segments from the item children in its properties, and
 * tracks the selected segment in SegmentedControlProperties.mIndex. Construction adds an inner
 * LinearLayout and turns each child's properties into a SegmentedControlItem. Each item is wrapped
 * in a SegmentedControlItemView that knows its position, and every view shares one click listener.
 * A tap writes the tapped position into mIndex, and the colour binding compares each view's
 * position with mIndex to choose selected or unselected colours. Text size, font, colours, title,
 * icon and accessibility label are bound per view through the base class's apply callbacks.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control

import android.view.View
import android.view.ViewGroup
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItem
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItemProperties
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.LinearLayout
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.CornerRadiusMask
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Mask
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompat
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.stroke.Stroke
import cynelia.com.occasio.utils.dp

class SegmentedControl constructor(
        parent: Parent,
        val properties: SegmentedControlProperties
) : LinearLayout(parent, properties), IOccasioCompatible {

    /**
     * Shared by every segment view and reacts only to SegmentedControlItemView clicks; tapping the
     * third segment, for example, stores Number(2) in mIndex.
     */
    private val mClickListener: View.OnClickListener
    /**
     * Null when the stroke could not be built from the unselected colour.
     */
    private val stroke: Stroke?

    private val mask: Mask = CornerRadiusMask(CORNER_RADIUS.dp.toFloat(), CORNER_RADIUS.dp.toFloat(), CORNER_RADIUS.dp.toFloat(), CORNER_RADIUS.dp.toFloat())

    init {
        mClickListener = View.OnClickListener {
            if (it is SegmentedControlItemView) {
                properties.mIndex.setValue(Number(it.index))
            }
        }

        // Reads the unselected colour once, with no fallback to mDefaultUnselectedColour; if
        // reading it or building the stroke throws, the inner layout gets no stroke.
        this.stroke = try {
            Stroke(properties.mUnselectedColour.value.argb, 4, 0)
        } catch (e: Exception) {
            null
        }

        orientation = HORIZONTAL
        // Segments are added to this inner layout, not directly to the control.
        val layout = this.buildLayout()

        // Children are built with this control as their Parent, in collection order, and that
        // order fixes each segment's index.
        val loadedChildren = loadChildren(properties.segmentedControlChildren, this)

        for (i in loadedChildren.indices) {

            val str = SegmentedControlItemView(parent.context, loadedChildren[i], i)
            str.setOnClickListener(mClickListener)

            str.applyTextSize()

            str.applyTypeFace()

            str.applyColors()

            str.applyVisibility()

            str.applyAccessibility()

            // Width 0 with weight 1 splits the row equally, so with three segments each gets a
            // third of the inner layout's width.
            layout.addView(str, android.widget.LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
            ))


            // Clips the inner layout to the rounded-corner mask and applies the stroke, under the
            // BACK name.
            layout.setOccasioCompat(OccasioCompat(mask, null, this.stroke, BACK))
        }

    }

    /**
     * Sets the content description from the item's accessibility label; a null item or label gives
     * a null description.
     */
    private fun SegmentedControlItemView.applyAccessibility() {
        this@SegmentedControl.apply { container, updatables ->
            val str = segmentedControlItem
            contentDescription = (str?.getAccessibilityLabel(updatables))?.text

        }
    }

    /**
     * Compares this view's index with mIndex; a missing or non-Number index matches no segment.
     * The selected segment uses the selected colour as its background and the unselected colour as
     * its image overlay, and every other segment uses the reverse. With the defaults, the selected
     * segment is grey and the others are transparent.
     */
    private fun SegmentedControlItemView.applyColors() {
        this@SegmentedControl.apply { container, updatables ->

            val textColour = run {

                if (
                        index == (properties.mIndex.getOptionalValue(updatables) as? Number)?.toInt()
                ) {

                    val background = properties.mSelectedColour.getOptionalValue(updatables)?.argb ?: properties.mDefaultSelectedColour.argb
                    val margin = properties.mUnselectedColour.getOptionalValue(updatables)?.argb ?: properties.mDefaultUnselectedColour.argb
                    val text = properties.mSelectedTextColour.getOptionalValue(updatables)?.argb

                    this.setBackgroundColor(background)
                    imageView.applyColourOverlays(margin, false)

                    text

                } else {
                    val margin = properties.mSelectedColour.getOptionalValue(updatables)?.argb ?: properties.mDefaultSelectedColour.argb
                    val background = properties.mUnselectedColour.getOptionalValue(updatables)?.argb ?: properties.mDefaultUnselectedColour.argb
                    val text = properties.mUnselectedTextColour.getOptionalValue(updatables)?.argb

                    this.setBackgroundColor(background)
                    imageView.applyColourOverlays(margin, false)

                    text
                }
            }
            // Text colours have no default, so when the matching text colour is absent the text
            // keeps the colour it already had.
            if (textColour != null) {
                textView.setTextColor(textColour)
            }

        }
    }

    /**
     * Kotlin's textSize setter calls TextView.setTextSize(float), so the number is read as sp; a
     * missing size leaves the current size.
     */
    private fun SegmentedControlItemView.applyTextSize() {
        apply(this@SegmentedControl.properties.mTextSize) {it?.let {
            textView.textSize = it.toFloat()
        }}
    }

    /**
     * Leaves the typeface unchanged when the font is missing or resolveTypeface returns null.
     */
    private fun SegmentedControlItemView.applyTypeFace() {
        apply(this@SegmentedControl.properties.mTextFont) {
            it?.let {font ->
                font.resolveTypeface()?.run {
                    textView.typeface = this
                }
            }
        }
    }

    /**
     * Shows the title and icon only when present and uses GONE otherwise, so a missing part takes
     * no space; an item with neither gives an empty segment.
     */
    private fun SegmentedControlItemView.applyVisibility() {

        this@SegmentedControl.apply { container, updatables ->
            val policy = segmentedControlItem
            val text = policy?.getTitle(updatables)?.text
            if (text != null) {
                textView.text = text
                textView.visibility = View.VISIBLE
            } else {
                textView.visibility = View.GONE
            }

            policy?.getIcon(updatables)?.let {
                imageView.bindImage(it, updatables)
                imageView.visibility = View.VISIBLE
            } ?: run {
                imageView.visibility = View.GONE
            }

        }
    }

    /**
     * Creates the inner LinearLayout with this control as its Parent and no properties, sets it to
     * full width with a 1dp margin on each side, and adds it to this control.
     */
    private fun buildLayout(): LinearLayout {
        val layout = LinearLayout(this, null);
        val layoutParams = android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.leftMargin = LAYOUT_MARGIN.dp
        layoutParams.rightMargin = LAYOUT_MARGIN.dp
        layoutParams.topMargin = LAYOUT_MARGIN.dp
        layoutParams.bottomMargin = LAYOUT_MARGIN.dp
        layout.layoutParams = layoutParams
        addView(layout)
        return layout
    }

    /**
     * Keeps collection order; an empty collection gives a control with no segments.
     */
    private fun loadChildren(
            properties: Collection<SegmentedControlItemProperties>, parent: Parent
    ): List<SegmentedControlItem> =
            properties.map {it.init(parent)}

    companion object {
        /**
         * Name passed to OccasioCompat together with the mask and stroke.
         */
        private const val BACK = "back"
        /**
         * In dp and converted when the mask is built; the same radius is used for all four
         * corners.
         */
        private const val CORNER_RADIUS = 4F

        /**
         * In dp; the margin around the inner layout.
         */
        private const val LAYOUT_MARGIN = 1F
    }

}

/*
 * Lays out an annotation as a vertical, horizontally centered stack holding an outlined text
 * label, plus an icon that the subclass creates on first access to annotationIcon. The label
 * properties forward straight to the OutlinedTextView. A layout change listener registered at
 * construction recomputes the pivot and the icon's bottom margin whenever the bounds move.
 * isPointInView makes a tap count only over the visible label or icon, not over the whole bounding
 * box.
 */
package io.attractions.maplayr.androidLayer.annotation.defaultAnnotation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import io.attractions.maplayr.androidLayer.annotation.SelectableMapLayers
import io.attractions.utils.UnsynchronizedLazy
import units.DpUtils

abstract class AnnotationView(context: Context): LinearLayout(context),
    SelectableMapLayers.PointHitTestable {
    abstract fun createAnnotationIcon(): View

    val annotationLabel = OutlinedTextView(context).apply {
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    val annotationIcon: View by UnsynchronizedLazy {
        createAnnotationIcon()
    }

    init {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = VERTICAL

        // Views
        addView(annotationLabel)

        // Listeners
        addOnLayoutChangeListener(::handleLayoutChange)
    }

    /**
     * Final because init calls it, so a subclass override would run before that subclass's own
     * properties are initialized; the same holds for addView.
     */
    final override fun addOnLayoutChangeListener(listener: OnLayoutChangeListener?) {
        super.addOnLayoutChangeListener(listener)
    }

    final override fun addView(
        view: View?
    ) {
        super.addView(view)
    }

    var labelOutlineColor: ColorStateList
        get() {
            return this.annotationLabel.outlineColor
        }
        set(value) {
            annotationLabel.outlineColor = value
        }

    var labelText: CharSequence?
        get() {
            return this.annotationLabel.text
        }
        set(value) {
            annotationLabel.text = value
        }

    var labelTextColor: ColorStateList
        get() {
            return this.annotationLabel.textColors
        }
        set(value) {
            annotationLabel.setTextColor(value)
        }

    var labelTextSize: Float
        get() {
            // textSize reads back in pixels, while the setter takes sp. Dividing by scaledDensity
            // keeps get and set symmetric: with scaledDensity 2, setting 10 stores 20 px and reads
            // back as 10.
            return this.annotationLabel.textSize / this.annotationLabel.resources.displayMetrics.scaledDensity
        }
        set(value) {
            annotationLabel.textSize = value
        }

    var labelTypeFace: Typeface?
        get() {
            return this.annotationLabel.typeface
        }
        set(value) {
            annotationLabel.typeface = value
        }

    private fun handleLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Acts only when the bounds actually moved, since the listener can also fire on layouts
        // that keep them unchanged.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            updatePivot()
            updateIconMargin()
        }
    }

    private fun updateIconMargin() {
        // Reading annotationIcon creates the icon if needed. Its layout params must be
        // MarginLayoutParams, or the cast throws.
        val params = annotationIcon.layoutParams as MarginLayoutParams
        // A negative 4 dp bottom margin is used only when the icon and label are both visible and
        // the text is non-blank; otherwise the margin is reset to 0.
        val bottomMargin = if (annotationIcon.isVisible == true && annotationLabel.isVisible == true && annotationLabel.text.isNotBlank()) {
            -DpUtils.dpToPx(4f, context).toInt()
        } else {
            0
        }

        params.bottomMargin = bottomMargin
        annotationIcon.layoutParams = params
    }

    /**
     * The pivot sits at the horizontal center and at half the height of the icon, or of the label
     * when the icon is hidden and the label has text. For example, width 120 and icon height 40
     * give a pivot of (60, 20). Each value is written only when it differs.
     */
    private fun updatePivot() {
        val pivotX = width / 2f
        if (this.pivotX != pivotX) {
            this.pivotX = pivotX
        }
        val pivotY = if (annotationIcon.isVisible || annotationLabel.text == null) {
            annotationIcon
        } else {
            annotationLabel
        }.height.div(2f)
        if (this.pivotY != pivotY) {
            this.pivotY = pivotY
        }
    }


    // ==================
    // Hit Testing
    // ==================
    override fun isPointInView(x: Int, y: Int): Boolean {
        // Hit rect of this view, used to offset the children's hit rects
        val viewRect = Rect()
        // Child hit rects are relative to this view, so they are shifted by this view's left and
        // top to match tap coordinates in the parent. For example, with this view at (100, 200), a
        // label rect of (0, 0, 80, 20) becomes (100, 200, 180, 220).
        this.getHitRect(viewRect)

        // Hit test on icon and in the label
        val childRect = Rect()
        if (annotationLabel.isVisible) {
            annotationLabel.getHitRect(childRect)
            childRect.offset(viewRect.left, viewRect.top)
            if (childRect.contains(x, y)) return true
        }
        if (annotationIcon.isVisible) {
            annotationIcon.getHitRect(childRect)
            childRect.offset(viewRect.left, viewRect.top)
            if (childRect.contains(x, y)) return true
        }

        return false
    }
}

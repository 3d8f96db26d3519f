package io.attractions.maplayr.androidLayer.annotation.defaultAnnotation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.TextView
import androidx.core.graphics.withTranslation
import scaling.LogScale
import units.DpUtils
import kotlin.math.ceil

/**
 * Simple custom view that draws a text with a border around it
 *
 * Warning - Internal use only. To stylize an annotation label, use the annotation view's API.
 * */
class OutlinedTextView(context: Context) : TextView(context) {
    /**
     * Label's border color
     * */
    var outlineColor: ColorStateList = ColorStateList.valueOf(Color.WHITE)
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    init {
        // Define border stroke
        val strokeWidth = LogScale.scaled(DpUtils.dpToPx(3.0f, context))
        paint.run {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            // The stroke width is the scaled 3 dp border, and also sets the shadow radius and the
            // measured padding below.
            setStrokeWidth(strokeWidth)
            setStrokeCap(Paint.Cap.ROUND)
            setStrokeJoin(Paint.Join.ROUND)
        }
        // A transparent shadow as wide as the stroke widens the text's drawing bounds so the
        // outline is not clipped.
        setShadowLayer(paint.strokeWidth, 0f, 0f, Color.TRANSPARENT)

        // Default Values
        textSize = 10f
        textAlignment = TEXT_ALIGNMENT_CENTER
    }

    /**
     * Flag indicating if currently drawing the border, preventing invalidate() calls
     */
    private var isDrawingOutline = false

    /**
     * Overrides to prevent recursive invalidation during outline drawing.
     * TextView.setTextColor internally calls invalidate(), which would trigger onDraw() recursively.
     */
    override fun invalidate() {
        // Prevent recursive invalidation while drawing outline
        if (isDrawingOutline) return
        super.invalidate()
    }

    /**
     * Draws the outlined text, offset by half the stroke width
     */
    override fun onDraw(canvas: Canvas) {
        val halfStrokeWidth = paint.strokeWidth / 2f
        // Shifting by half the stroke keeps the left and top outline inside the padding that
        // onMeasure added.
        canvas.withTranslation(halfStrokeWidth, halfStrokeWidth) { drawOutlinedText(canvas) }
    }

    private fun runWithOutlineFlag(runnable: () -> Unit) {
        // setTextColor calls invalidate; the flag stops that call from scheduling another draw
        // mid-frame.
        isDrawingOutline = true
        try {
            runnable()
        } finally {
            isDrawingOutline = false
        }
    }

    private fun drawOutlinedText(canvas: Canvas) {
        // Draw the outline stroke first, then the fill with the original text colors on top
        val textColor = textColors
        try {
            runWithOutlineFlag { applyStrokeStyle() }
            super.onDraw(canvas)
        } finally {
            runWithOutlineFlag { restoreFillStyle(textColor) }
            super.onDraw(canvas)
        }
    }

    private fun applyStrokeStyle() {
        paint.style = Paint.Style.STROKE
        setTextColor(outlineColor)
    }

    private fun restoreFillStyle(colorStateList: ColorStateList) {
        paint.style = Paint.Style.FILL
        setTextColor(colorStateList)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Adds the full stroke width rounded up, e.g. 7.5 px becomes 8, so half fits on each side.
        val addedHeight = ceil(paint.strokeWidth).toInt() + measuredHeight
        val addedWidth = ceil(paint.strokeWidth).toInt() + measuredWidth
        setMeasuredDimension(addedWidth, addedHeight)
    }
}

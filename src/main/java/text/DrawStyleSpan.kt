/*
 * Applies a Compose DrawStyle to the TextPaint used for text. Fill switches the paint to fill
 * style. A Stroke sets stroke style with its width, miter, join, cap and path effect, and the two
 * private converters map Compose values to android.graphics ones.
 */
package text

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asAndroidPathEffect
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Updates the [android.graphics.Paint.Style] based on [drawStyle].
 */
internal class DrawStyleSpan(
  private val drawStyle: DrawStyle
) : CharacterStyle(), UpdateAppearance {
  /**
   * Any cap other than the three listed falls back to BUTT.
   */
  private fun StrokeCap.toStrokeCap(): Paint.Cap {
    return when (this) {
      StrokeCap.Butt -> Paint.Cap.BUTT
      StrokeCap.Round -> Paint.Cap.ROUND
      StrokeCap.Square -> Paint.Cap.SQUARE
      else -> Paint.Cap.BUTT
    }
  }

  /**
   * Any join other than the three listed falls back to MITER.
   */
  private fun StrokeJoin.toStrokeJoin(): Paint.Join {
    return when (this) {
      StrokeJoin.Miter -> Paint.Join.MITER
      StrokeJoin.Round -> Paint.Join.ROUND
      StrokeJoin.Bevel -> Paint.Join.BEVEL
      else -> Paint.Join.MITER
    }
  }

  /**
   * A DrawStyle that is neither Fill nor Stroke leaves the paint unchanged.
   */
  override fun updateDrawState(paint: TextPaint?) {
    if (paint == null) return

    // Fill is a single object and is matched by equality. A Stroke is matched by type, since each
    // instance carries its own values.
    if (drawStyle == Fill) {
      paint.style = Paint.Style.FILL
    } else if (drawStyle is Stroke) {
      paint.style = Paint.Style.STROKE
      // Stroke(width = 4f) outlines each glyph with a 4-pixel line.
      paint.strokeWidth = drawStyle.width
      paint.strokeMiter = drawStyle.miter
      paint.strokeJoin = drawStyle.join.toStrokeJoin()
      paint.strokeCap = drawStyle.cap.toStrokeCap()
      // the stroke's path effect is carried over to the paint
      // A stroke without a path effect clears any path effect already on the paint.
      paint.pathEffect = drawStyle.pathEffect?.asAndroidPathEffect()
    }
  }
}

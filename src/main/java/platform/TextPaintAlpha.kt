package platform

import android.text.TextPaint
import kotlin.math.roundToInt

/**
 * Sets the paint's alpha from a fraction, clamped to 0..1; NaN leaves the paint's alpha as it was.
 * (Compose ui-text keeps its own internal.)
 */
fun TextPaint.setAlpha(alpha: Float) {
    if (!alpha.isNaN()) {
        setAlpha((alpha.coerceIn(0f, 1f) * 255).roundToInt())
    }
}

/*
 * Paints text with a shader that the ShaderBrush builds for the current size, and applies a fixed
 * alpha on every draw.
 */
package text

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ShaderBrush
import platform.setAlpha
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf

class ShaderSpan(
  val brush: ShaderBrush,
  private val alpha: Float
) : CharacterStyle(), UpdateAppearance {
  private val sizeState = mutableStateOf(Size.Unspecified)
  /**
   * Recomputed from size through sizeState, so a new size gives a new shader. An unspecified or
   * zero-area size yields null.
   */
  private val shaderState = derivedStateOf {
    if (size == Size.Unspecified || size.isEmpty()) {
      null
    } else {
      val size = size
      brush.createShader(size)
    }
  }

  var size: Size
    get() = sizeState.value
    set(value) {
      sizeState.value = value
    }

  override fun updateDrawState(paint: TextPaint) {
    paint.setAlpha(alpha)
    // A null shader clears any shader already on the paint.
    paint.shader = shaderState.value
  }
}

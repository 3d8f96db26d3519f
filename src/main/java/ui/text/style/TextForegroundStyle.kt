/*
 * Decides what paints text when styles are merged, where a missing style falls back to another
 * one.
 */
package ui.text.style

import androidx.compose.ui.graphics.ShaderBrush

/**
 * What paints text. Unspecified stands for none given; resolve then takes the fallback. Written
 * from TextStyleMerger's calls; Compose's own is internal to ui-text.
 */
internal interface TextForegroundStyle {
    /**
     * The fallback is a lambda, so it is only evaluated when this style is Unspecified.
     */
    fun resolve(other: () -> TextForegroundStyle): TextForegroundStyle = if (this != Unspecified) this else other()

    /**
     * A single shared object, so the check in resolve is a plain equality test.
     */
    object Unspecified : TextForegroundStyle
}

/**
 * Text painted with a brush at an alpha; a NaN alpha is unspecified.
 */
internal data class BrushTextStyle(val brush: ShaderBrush, val alpha: Float) : TextForegroundStyle

/**
 * This alpha, or the block's when this one is unspecified (NaN).
 */
internal inline fun Float.resolveAlpha(block: () -> Float): Float = if (isNaN()) block() else this

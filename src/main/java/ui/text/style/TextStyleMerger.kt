package ui.text.style

internal object TextStyleMerger {

    // Merges [other] over [first]; for two brush styles the brush comes from [other] and an unspecified alpha falls back to [first]'s.
    fun merge(first: TextForegroundStyle, other: TextForegroundStyle): TextForegroundStyle {
        return if (other is BrushTextStyle && first is BrushTextStyle) {
            BrushTextStyle(
                other.brush,
                other.alpha.resolveAlpha { first.alpha }
            )
        } else if (other is BrushTextStyle && first !is BrushTextStyle) {
            other
        } else if (first !is BrushTextStyle) {
            other.resolve { first }
        } else {
            first
        }
    }

    /**
     * Runs [block] only when [style] equals Unspecified. Any other style, a brush included, is
     * returned unchanged.
     */
    inline fun ifUnspecified(style: TextForegroundStyle, block: () -> TextForegroundStyle): TextForegroundStyle =
        if (style == TextForegroundStyle.Unspecified) {
            block()
        } else {
            style
        }
}

/*
 * Exposes Compose colour constants and ARGB conversion as plain longs and static members that Java
 * code can call.
 */
package ui.color

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * The Compose colour values and conversion that ColorContrast uses, under names Java can call
 * (Java can't name Color's value-class members). Colours are Color's packed long values.
 */
object ComposeColors {
    /**
     * Color keeps its colour in a ULong, and toLong keeps the same bits, so the value can go back
     * into Color unchanged.
     */
    @JvmField val BLACK: Long = Color.Black.value.toLong()

    @JvmField val WHITE: Long = Color.White.value.toLong()

    @JvmField val UNSPECIFIED: Long = Color.Unspecified.value.toLong()

    /**
     * Rebuilds the Color from those bits and converts it to an ARGB int.
     */
    @JvmStatic fun toArgb(color: Long): Int = Color(color.toULong()).toArgb()
}

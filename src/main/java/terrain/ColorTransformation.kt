/*
 * Recolors a Color3 by looking each channel up in a 256 by 256 grid of packed colors that
 * subclasses define through colorAt. tint samples the grid with bilinear interpolation and keeps
 * only the matching channel of each sample. renderBitmap draws the same grid as an image.
 * GradientTransformation is the one grid shown here: its columns pick a base tint and its rows
 * form a brightness ramp.
 */
package terrain

import android.graphics.Bitmap
import android.graphics.Color
import colormath.lerp
import io.attractions.maplayr.model.color.Color3
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.roundToInt

abstract class ColorTransformation {
    /**
     * Size of the grid and of the rendered bitmap; interpolateColor scales 0..1 coordinates by
     * width - 1 and height - 1.
     */
    protected val width = 256
    protected val height = 256

    /**
     * The column comes from value and the row from the input channel level. Example: value 0.5
     * with red 0.2 gives rawX 127.5 and rawY 51.0, so red is blended halfway between cells (127,
     * 51) and (128, 51).
     */
    fun tint(initialColor: Color3, value: Float): Color3 = Color3(
        r = interpolateColor(value, initialColor.red).red,
        g = interpolateColor(value, initialColor.green).green,
        b = interpolateColor(value, initialColor.blue).blue
    )

    // Bilinear sampling of the colorAt grid at normalized coordinates
    private fun interpolateColor(x: Float, y: Float): Color3 {
        val rawX = x * (width - 1)
        val rawY = y * (height - 1)

        val clampedX0 = floor(rawX).toInt()
        val clampedY0 = floor(rawY).toInt()

        val color00 = colorAt(clampedX0, clampedY0)

        // A neighbour cell is read only when its coordinate has a fraction, so inputs of exactly
        // 1.0 read cell 255 alone and never step to 256. For x and y in 0..1, every cell read
        // stays within 0..255.
        return if (rawX == floor(rawX)) {
            if (rawY == floor(rawY)) {
                toColor(color00)
            } else {
                val color01 = colorAt(clampedX0, clampedY0 + 1)
                return lerp(
                    toColor(color00),
                    toColor(color01),
                    rawY - clampedY0
                )
            }
        } else if (rawY == floor(rawY)) {
            val color10 = colorAt(clampedX0 + 1, clampedY0)
            return lerp(
                toColor(color00),
                toColor(color10),
                rawX - clampedX0
            )
        } else {
            val color10 = colorAt(clampedX0 + 1, clampedY0)
            val color01 = colorAt(clampedX0, clampedY0 + 1)
            val color11 = colorAt(clampedX0 + 1, clampedY0 + 1)

            val colorX0 = lerp(
                toColor(color00),
                toColor(color10),
                rawX - clampedX0
            )
            val colorX1 = lerp(
                toColor(color01),
                toColor(color11),
                rawX - clampedX0
            )
            return lerp(colorX0, colorX1, rawY - clampedY0)
        }
    }

    abstract fun colorAt(x: Int, y: Int): Int
    abstract fun renderBitmap(): Bitmap

    /**
     * Column x picks a base color from gradientColor. Row y becomes v = y / 255 * 0.9, and each
     * channel is 255 * v^(base + 1) / 0.9.
     */
    object GradientTransformation : ColorTransformation() {
        /** The gradient itself, for callers that name it GradientTransformation.DEFAULT. */
        val DEFAULT: GradientTransformation get() = this

        /**
         * Index 0 gives cos 0 = 1, so the weight is 0 and the color is (0, 0, 0). Index 255 gives
         * cos PI = -1, so the weight is 1 and the color is (5, 3, 1). Between them the weight
         * rises along a half cosine.
         */
        private fun gradientColor(index: Int): Color3 {
            val value = (index / 255f * PI.toFloat())
            val normalized = 0.5f - cos(value) * 0.5f
            return Color3(
                r = normalized * 5f,
                g = normalized * 3f,
                b = normalized
            )
        }

        /**
         * Uses the same formula as colorAt, so the bitmap shows the whole lookup grid. Each call
         * allocates a new opaque ARGB_8888 bitmap.
         */
        override fun renderBitmap(): Bitmap =
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                // Qualified so the loops read the transformation's width and height rather than
                // the Bitmap properties that apply brings into scope.
                for (x in 0 until this@GradientTransformation.width) {
                    val baseColor = gradientColor(x)

                    for (y in 0 until this@GradientTransformation.height) {
                        val value = y / 255f * 0.9f

                        setPixel(
                            x,
                            y,
                            Color.rgb(
                                (255f * value.pow(baseColor.red + 1f) / 0.9f).roundToInt(),
                                (255f * value.pow(baseColor.green + 1f) / 0.9f).roundToInt(),
                                (255f * value.pow(1f + baseColor.blue) / 0.9f).roundToInt()
                            )
                        )
                    }
                }
            }

        /**
         * Example: column 0 has base (0, 0, 0), so every channel is 255 * v / 0.9 = y, a grey
         * ramp. Column 255 uses exponents 6, 4 and 2, so red falls off fastest.
         */
        override fun colorAt(x: Int, y: Int): Int {
            val baseColor = gradientColor(x)
            val value = y / 255f * 0.9f

            return Color.argb(
                255,
                (255f * value.pow(baseColor.red + 1f) / 0.9f).roundToInt(),
                (255f * value.pow(baseColor.green + 1f) / 0.9f).roundToInt(),
                (255f * value.pow(1f + baseColor.blue) / 0.9f).roundToInt()
            )
        }
    }

    private companion object {
        /**
         * Splits a packed color into 0..1 channel floats and drops alpha, so grid cells can be
         * blended as Color3.
         */
        private fun toColor(value: Int): Color3 = Color3(
            r = Color.red(value) / 255f,
            g = Color.green(value) / 255f,
            b = Color.blue(value) / 255f
        )
    }
}

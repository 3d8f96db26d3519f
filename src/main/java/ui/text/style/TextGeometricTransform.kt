/*
 * Immutable pair of horizontal scale and skew for text, compared and hashed by both values; the
 * shared default has scale 1 and no skew.
 */
package ui.text.style

public class TextGeometricTransform internal constructor(
    public val scaleX: Float,
    public val skewX: Float
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextGeometricTransform) return false

        // These are numeric Float comparisons, so a NaN field makes two distinct instances
        // unequal; only the identity check above matches such an instance with itself.
        if (scaleX != other.scaleX) return false
        if (skewX != other.skewX) return false

        return true
    }

    override fun hashCode(): Int {
        var result = scaleX.hashCode()
        result = 31 * result + skewX.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextGeometricTransform(scaleX=$scaleX, skewX=$skewX)"
    }

    companion object {
        private val Default = TextGeometricTransform(scaleX = 1f, skewX = 0f)
        public val default: TextGeometricTransform get() = Default
    }
}

/*
 * Pairs a Linearity choice with a subpixel flag. The private constructor means instances come only
 * from the two companion values, which are compared and hashed by both fields.
 */
package ui.text.style

public class TextMotion private constructor(
    public val linearity: Linearity,
    public val subpixel: Boolean
) {
    /**
     * Wraps an Int tag behind a private constructor, so only the three companion constants exist,
     * and they compare by that tag.
     */
    public inline class Linearity private constructor(private val value: Int) {
        public companion object {
            public val Linear: Linearity = Linearity(1)
            public val Fallback: Linearity = Linearity(2)
            public val Unlinear: Linearity = Linearity(3)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextMotion) return false

        if (linearity != other.linearity) return false
        if (subpixel != other.subpixel) return false

        return true
    }

    override fun hashCode(): Int {
        var result = linearity.hashCode()
        result = 31 * result + subpixel.hashCode()
        return result
    }

    override fun toString(): String {
        // when matches through equals, so any instance with Static's fields prints as Static.
        // Static is Fallback without subpixel, and Animated is Linear with subpixel.
        return when (this) {
            Static -> "TextMotion.Static"
            Animated -> "TextMotion.Animated"
            else -> "Invalid"
        }
    }

    public companion object {
        public val Static: TextMotion = TextMotion(Linearity.Fallback, false)
        public val Animated: TextMotion = TextMotion(Linearity.Linear, true)
    }
}

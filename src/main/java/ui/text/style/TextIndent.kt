/*
 * Immutable text indent holding one TextUnit for the first line and one for the remaining lines,
 * compared and hashed by both; each defaults to 0.sp.
 */
package ui.text.style

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

public class TextIndent internal constructor(
    public val firstLine: TextUnit = 0.sp,
    public val restLine: TextUnit = 0.sp
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextIndent) return false

        if (firstLine != other.firstLine) return false
        if (restLine != other.restLine) return false

        return true
    }

    override fun hashCode(): Int {
        var result = firstLine.hashCode()
        result = 31 * result + restLine.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextIndent(firstLine=$firstLine, restLine=$restLine)"
    }

    companion object {
        /**
         * default returns this one shared instance on every call; it equals TextIndent() because
         * both fields are 0.sp.
         */
        private val Default = TextIndent(0.sp, 0.sp)
        public val default: TextIndent get() = Default
    }
}

package scaling

import kotlin.math.ln

/**
 * Grows a size logarithmically, so outlines stay thin on dense screens: log2(1 + size).
 */
object LogScale {
    fun scaled(size: Float): Float = ln(1f + size) / ln(2f)
}

/*
 * Shared state for one layout of animated content: the alignment fixed at construction and the
 * last size passed to l(), which reads as IntSize.Zero until l() is first called. The nested a_2
 * replaces a child's incoming parent data with itself, so the layout reads d() from it.
 */
package androidx.compose.animation

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

/**
 * The scope that a b_2 measure policy lays its children out for: it aligns them with g() and
 * receives their wrapped size through l(). Written from b_2's calls in place of the animation
 * library's internal content scope.
 */
internal class d_2(private val contentAlignment: Alignment) {
    var measuredSize: IntSize = IntSize.Zero
        private set

    fun l(size: IntSize) {
        measuredSize = size
    }

    fun g(): Alignment = contentAlignment

    /**
     * Parent data of a child; d() tells whether it is the target content, measured first.
     */
    class a_2(private val isTarget: Boolean) : ParentDataModifier {
        fun d(): Boolean = isTarget

        override fun Density.modifyParentData(parentData: Any?): Any = this@a_2
    }
}

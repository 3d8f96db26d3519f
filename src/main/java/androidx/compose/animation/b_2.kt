/*
 * Measures every child against the same incoming constraints, sizes the layout to the widest and
 * tallest child, hands that size to a through l, then places each child inside that box using the
 * alignment returned by a.g(). Children whose parent data is a d_2.a_2 with d() true are measured
 * in a first pass and all others in a second pass. Placement still follows list order. Every
 * intrinsic size is the maximum over the children, or 0 when there are none.
 */
package androidx.compose.animation

import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

internal class b_2(val a: d_2) : MeasurePolicy {

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // Each slot is indexed like the measurables list, and a slot still null after the first
        // pass marks a child for the second pass.
        val placeables = arrayOfNulls<Placeable>(measurables.size)
        // children flagged through their parent data are measured first
        measurables.forEachIndexed { index, it ->
            if ((it.parentData as? d_2.a_2)?.d() == true) placeables[index] = it.measure(constraints)
        }
        // This pass fills only the empty slots, so no child is measured twice, and afterwards
        // every slot holds a Placeable.
        measurables.forEachIndexed { index, measurable ->
            if (placeables[index] == null) placeables[index] = measurable.measure(constraints)
        }

        // Largest width and largest height over the children, or 0×0 when there are none.
        val wrappedSize = IntSize(
            placeables.maxOfOrNull { it?.width ?: 0 } ?: 0,
            placeables.maxOfOrNull { it?.height ?: 0 } ?: 0
        )
        // a receives the wrapped size during measurement, before the placement block below runs.
        a.l(wrappedSize)

        return layout(wrappedSize.width, wrappedSize.height) {
            placeables.forEach {
                if (it != null) {
                    // The direction is always LayoutDirection.Ltr, so start and end alignments do
                    // not mirror. For example, a centering alignment puts a 40×20 child in a
                    // 100×50 box at (30, 15).
                    val position = a.g().align(
                        IntSize(it.width, it.height),
                        wrappedSize,
                        LayoutDirection.Ltr
                    )
                    it.place(position.x, position.y)
                }
            }
        }
    }

    /**
     * Each intrinsic takes the largest child value for the given cross-axis size, which matches
     * the max-based wrapped size in measure; an empty list gives 0.
     */
    override fun IntrinsicMeasureScope.maxIntrinsicHeight(measurables: List<IntrinsicMeasurable>, width: Int): Int {
        return measurables.maxOfOrNull { it.maxIntrinsicHeight(width) } ?: 0
    }

    override fun IntrinsicMeasureScope.maxIntrinsicWidth(measurables: List<IntrinsicMeasurable>, height: Int): Int {
        return measurables.maxOfOrNull { it.maxIntrinsicWidth(height) } ?: 0
    }

    override fun IntrinsicMeasureScope.minIntrinsicHeight(measurables: List<IntrinsicMeasurable>, width: Int): Int {
        return measurables.maxOfOrNull { it.minIntrinsicHeight(width) } ?: 0
    }

    override fun IntrinsicMeasureScope.minIntrinsicWidth(measurables: List<IntrinsicMeasurable>, height: Int): Int {
        return measurables.maxOfOrNull { it.minIntrinsicWidth(height) } ?: 0
    }
}

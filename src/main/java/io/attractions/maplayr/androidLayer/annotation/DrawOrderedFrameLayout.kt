package io.attractions.maplayr.androidLayer.annotation

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import mapoverlay.MapDrawable
import androidx.core.view.children
import io.attractions.maplayr.context.MapViewFrameContext

/**
 * On Android 12/12L, draws child views in ascending [View.getZ] order,
 * while preserving layering order when `z` is equal.
 *
 * Also provides an [onDraw] hook so subclasses can propagate per-frame draw callbacks
 * to descendants.
 */
abstract class DrawOrderedFrameLayout protected constructor(context: Context) :
    FrameLayout(context),
    MapDrawable {

    class ZOrderComparator : Comparator<View> {
        override fun compare(a: View, b: View): Int {
            // Ascending z: views with a smaller z are drawn first, underneath views with a larger z.
            return a.z.compareTo(b.z)
        }
    }

    private var latestDrawOrder: Map<Int, Int>? = null
    /**
     * Only API levels S and S_V2 get the custom ordering; every other level uses the framework
     * default.
     */
    private val isAndroid12 = Build.VERSION.SDK_INT == Build.VERSION_CODES.S ||
        Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2

    init {
        if (isAndroid12) {
            // Without this flag the framework never calls getChildDrawingOrder.
            isChildrenDrawingOrderEnabled = true
        }
    }

    override fun onDraw(mapViewFrameContext: MapViewFrameContext) {
        // Keep cached draw order bound to the latest child set on each frame draw.
        if (isAndroid12) {
            recalculateDrawingOrder()
        }
    }

    /**
     * Recomputes the child drawing order sorted by ascending [View.getZ].
     * The cached order is reused while its size matches [childCount].
     */
    private fun recalculateDrawingOrder(childCount: Int? = null): Map<Int, Int> {
        val latestDrawOrder = latestDrawOrder
        // The cache is reused only when a child count is passed and matches; a call without a
        // count always rebuilds, which is how onDraw refreshes it each frame.
        if (latestDrawOrder != null && (childCount != null && latestDrawOrder.size == childCount)) {
            return latestDrawOrder
        }
        val sortedChildren = children.sortedWith(ZOrderComparator())
        // Maps draw position to child index. sortedWith is stable, so equal z keeps child order: z
        // values 1, 0, 1 give {0→1, 1→0, 2→2}.
        val drawOrder = sortedChildren.mapIndexed { drawIndex, child ->
            drawIndex to indexOfChild(child)
        }.toMap()
        this.latestDrawOrder = drawOrder
        return drawOrder
    }

    override fun getChildDrawingOrder(childCount: Int, drawnIndex: Int): Int {
        // Custom ordering is only applied on Android 12/12L.
        if (isAndroid12) {
            val drawOrder = recalculateDrawingOrder(childCount)
            // Non-null holds while the cached map covers every index below childCount, which the
            // size check above keeps true.
            return drawOrder[drawnIndex]!!
        }

        return super.getChildDrawingOrder(childCount, drawnIndex)
    }
}

/*
 * Decides per axis whether this grid may scroll: an axis scrolls only when the collection's column
 * direction matches it and the scroll mode is not Disabled. A null or unmatched direction blocks
 * both axes.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import cynelia.com.occasio.io.types.data.ui.CollectionScrollMode
import cynelia.com.occasio.io.types.data.ui.ColumnDirection

/**
 * A GridLayoutManager that can have its scrolling enabled and disabled, accordingly.
 */
class CollectionViewGridLayoutManager(
    context: Context,
    spanCount: Int,
    val properties: CollectionViewProperties
) : GridLayoutManager(context, spanCount) {

    override fun canScrollHorizontally(): Boolean {
        return when (properties.mColumnDirection.value as ColumnDirection?) {
            ColumnDirection.Horizontal -> isScrollingEnabled
            else -> false
        }
    }

    override fun canScrollVertically(): Boolean {
        return when (properties.mColumnDirection.value as ColumnDirection?) {
            ColumnDirection.Vertical -> isScrollingEnabled
            else -> false
        }
    }

    /**
     * This is a getter, so it is read again on every scroll check and follows any change to the
     * scroll mode's value. A null mode counts as enabled.
     */
    val isScrollingEnabled : Boolean
        get() = when (properties.mScrollMode.value as CollectionScrollMode?) {
            CollectionScrollMode.Disabled -> false
            else -> true
        }
}

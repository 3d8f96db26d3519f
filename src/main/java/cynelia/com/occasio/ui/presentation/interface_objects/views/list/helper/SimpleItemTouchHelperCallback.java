/*
 * Drives long-press dragging and swiping of RecyclerView rows on top of ItemTouchHelper.Callback,
 * passing each completed move or swipe to an ItemTouchHelperAdapter. Subclasses decide for each
 * row whether it may be dragged or swiped. Grid layouts allow drag in four directions and no
 * swipe; other layouts allow vertical drag and horizontal swipe. Rows implementing
 * ItemTouchHelperViewHolder are told when a gesture selects them and when it ends, and a swiped
 * row fades in step with its horizontal offset.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Alpha of a fully opaque row; clearView restores it after onChildDraw has faded a swiped
     * view.
     */
    public static final float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * Decides per row whether it may be dragged; false yields zero drag flags in both layout
     * branches.
     */
    public abstract boolean canMove(RecyclerView.ViewHolder viewHolder);

    /**
     * Only consulted for non-grid layouts, because the grid branch always sets swipe flags to
     * zero.
     */
    public abstract boolean canSwipe(RecyclerView.ViewHolder viewHolder);

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // In a grid, left and right motion is used for dragging, so swiping is switched off there.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags;
            if (canMove(viewHolder))
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            else
                dragFlags = 0;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags;
            if (canMove(viewHolder))
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            else
                dragFlags = 0;
            // START and END follow the layout direction, so swipe works the same way in
            // right-to-left layouts.
            final int swipeFlags = canSwipe(viewHolder) ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Rows of different view types never swap; returning false leaves the list unchanged while
        // the drag goes on.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Positions are read at the moment of the move, and success is reported whatever the
        // adapter returns.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only drag and swipe states notify the holder; the return to idle is reported through
        // clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // onChildDraw lowers alpha during a swipe, so a recycled view could otherwise keep that
        // transparency.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            // For a row 400 pixels wide swiped 100 pixels in either direction, alpha is 1 -
            // 100/400 = 0.75, and it reaches 0 at a full width.
            viewHolder.itemView.setAlpha(alpha);
            // The translation is set here instead of through super, so this branch handles all
            // swipe drawing.
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drag and idle states keep the default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                    actionState, isCurrentlyActive);
        }
    }
}

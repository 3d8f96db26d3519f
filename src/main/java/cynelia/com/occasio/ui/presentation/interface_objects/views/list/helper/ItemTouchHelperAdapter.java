/*
 * Contract through which completed drag moves and swipe dismissals reach the list data.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.helper;

public interface ItemTouchHelperAdapter {
    /**
     * Receives adapter positions from SimpleItemTouchHelperCallback.onMove; that caller ignores
     * the returned boolean.
     */
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}

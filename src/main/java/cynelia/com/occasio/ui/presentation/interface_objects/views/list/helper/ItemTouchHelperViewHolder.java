/*
 * Hooks a row's holder implements to react as a drag or swipe starts and ends.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.helper;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();
    void onItemClear();
}

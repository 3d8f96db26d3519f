/*
 * Abstract class with no members; it declares no state or behaviour of its own.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.view;

public abstract class ListViewEntry {
}

/*
 * Empty abstract base type, with no members or behaviour of its own.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.group;

public abstract class ListGroupBase {
}

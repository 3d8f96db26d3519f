/*
 * Declares an empty abstract class with no members or behavior.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

public abstract class CollectionMarkerD {}

/*
 * Declares an abstract class that has no fields or methods.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

public abstract class MaskBase {
}

/*
 * Declares an empty abstract class, with no fields or methods.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications;

public abstract class ReplicatableBase {
}

/*
 * Declares an empty abstract class with no fields or methods.
 */
package cynelia.com.occasio.update_notifications;

public abstract class UpdateHandler {
}

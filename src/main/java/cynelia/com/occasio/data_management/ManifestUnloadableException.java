/*
 * Checked exception that adds nothing beyond Exception's default constructor; callers must declare
 * or catch it.
 */
package cynelia.com.occasio.data_management;

public class ManifestUnloadableException extends Exception {
}

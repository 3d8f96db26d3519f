/*
 * Declares an empty abstract type that cannot be instantiated, only extended.
 */
package cynelia.com.occasio.io.types.data.ui;

public abstract class UiMarkerTypeC {
}

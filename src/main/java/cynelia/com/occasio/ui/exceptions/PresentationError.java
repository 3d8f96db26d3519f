/*
 * Holds presentation exception types as nested classes; the private constructor keeps the holder
 * itself from being instantiated.
 */
package cynelia.com.occasio.ui.exceptions;

public final class PresentationError {
    private PresentationError() {
    }

    /**
     * Checked exception whose message is the only detail it carries; it holds no cause.
     */
    public static class InvalidJSON extends Exception {
        public InvalidJSON(String message) {
            super(message);
        }
    }
}

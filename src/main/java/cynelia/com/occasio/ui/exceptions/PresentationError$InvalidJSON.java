package cynelia.com.occasio.ui.exceptions;

/**
 * Checked exception whose message is the only detail it carries; it holds no cause.
 */
public class PresentationError$InvalidJSON extends Exception {
    public PresentationError$InvalidJSON(String message) {
        super(message);
    }
}

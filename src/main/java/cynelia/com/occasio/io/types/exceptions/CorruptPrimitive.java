package cynelia.com.occasio.io.types.exceptions;

/**
 * This exception is thrown when a primitive is corrupt.
 */

public class CorruptPrimitive extends Exception {

    /**
     * Create the exception with no user-friendly reason specified.
     */
    public CorruptPrimitive() {
        // The message is always the fixed text "CorruptPrimitive", so callers that match on it see
        // the same prefix in every constructor.
        super("CorruptPrimitive");
    }

    /**
     * Create the exception with a user-friendly reason specified.
     * @param reason The reason for the corruption
     */
    public CorruptPrimitive(String reason) {
        // A null reason is concatenated as the text "null" rather than throwing.
        super("CorruptPrimitive: " + reason);
    }

    /**
     * Create the exception from another throwable.
     * @param e An error or an exception
     */
    public CorruptPrimitive(Throwable e) {
        // The cause is kept for stack traces, but its own message is not copied into this message.
        super("CorruptPrimitive", e);
    }
}

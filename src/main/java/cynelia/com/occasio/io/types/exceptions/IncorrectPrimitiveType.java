package cynelia.com.occasio.io.types.exceptions;

/**
 * This exception is thrown when a primitive of an incorrect type tries to parse some data
 */

public class IncorrectPrimitiveType extends Exception {

    /**
     * Create the exception
     */
    public IncorrectPrimitiveType() {
        // Carries no reason or cause; the type alone tells the caller what went wrong.
        super("IncorrectPrimitiveType");
    }
}

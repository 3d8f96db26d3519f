/*
 * Signals that a required argument evaluated to null; the message reports its index.
 */
package cynelia.com.occasio.scream.exceptions.functions;

public class UnexpectedArgumentNull extends Exception {

    public UnexpectedArgumentNull(int index) {
        super(String.format("UnexpectedNullValue, index= %1$d", index));
    }
}

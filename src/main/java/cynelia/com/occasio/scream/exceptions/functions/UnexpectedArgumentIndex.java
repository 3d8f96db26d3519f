/*
 * Signals an out-of-range argument index; the message reports the requested index and the argument
 * count.
 */
package cynelia.com.occasio.scream.exceptions.functions;

public class UnexpectedArgumentIndex extends Exception {

    public UnexpectedArgumentIndex(int requested, int totalArguments) {
        super(String.format("IncorrectArgumentIndex, requested= %1$d, totalArguments= %2$d", requested, totalArguments));
    }
}

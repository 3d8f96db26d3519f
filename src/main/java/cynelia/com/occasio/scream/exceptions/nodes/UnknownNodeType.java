/*
 * Checked exception for an unrecognised node type, carrying the caller's message unchanged.
 */
package cynelia.com.occasio.scream.exceptions.nodes;

public class UnknownNodeType extends Exception {
    public UnknownNodeType(String msg) {
        super(msg);
    }
}

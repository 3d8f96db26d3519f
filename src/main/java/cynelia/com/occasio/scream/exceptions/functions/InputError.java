/*
 * Checked error for bad function input; the message form is prefixed with "InputError: ".
 */
package cynelia.com.occasio.scream.exceptions.functions;

public class InputError extends Exception {

    public InputError(String msg) {
        super("InputError: " +msg);
    }

    public InputError(Exception e) {
        super(e);
    }
}

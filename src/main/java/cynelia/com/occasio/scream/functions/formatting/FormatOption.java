/*
 * Declares an empty abstract class with no members or behavior.
 */
package cynelia.com.occasio.scream.functions.formatting;

public abstract class FormatOption {

}

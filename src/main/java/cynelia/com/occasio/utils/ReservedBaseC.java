/*
 * Declares an empty abstract class with no fields or methods.
 */
package cynelia.com.occasio.utils;

public abstract class ReservedBaseC {

}

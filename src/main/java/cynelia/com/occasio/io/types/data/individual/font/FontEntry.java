/*
 * Declares an empty abstract class with no fields or methods.
 */
package cynelia.com.occasio.io.types.data.individual.font;

public abstract class FontEntry {}

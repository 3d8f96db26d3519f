/*
 * A checked failure with no message, used by PrimitiveWrapper's factory methods.
 */
package cynelia.com.occasio.io.types;

public class InvalidPrimitive extends Exception {}

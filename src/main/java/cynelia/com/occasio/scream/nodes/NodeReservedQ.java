/*
 * Declares an empty abstract class with no fields or methods.
 */
package cynelia.com.occasio.scream.nodes;

public abstract class NodeReservedQ {
}

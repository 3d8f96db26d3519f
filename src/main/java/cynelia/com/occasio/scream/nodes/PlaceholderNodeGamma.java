/*
 * Declares an abstract class in this package with no members.
 */
package cynelia.com.occasio.scream.nodes;

public abstract class PlaceholderNodeGamma {

}

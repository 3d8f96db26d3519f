/*
 * Declares an empty abstract class with no fields or methods.
 */
package cynelia.com.occasio.scream.nodes.node_members;

public abstract class MemberReservedC {

}

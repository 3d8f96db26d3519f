/*
 * Declares an empty abstract class with no fields or methods.
 */
package cynelia.com.occasio.javascript.action_bridges;

public abstract class ActionBridgeN {
}

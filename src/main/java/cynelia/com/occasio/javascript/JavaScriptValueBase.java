/*
 * Declares an empty abstract base type that has no members and no state.
 */
package cynelia.com.occasio.javascript;

public abstract class JavaScriptValueBase {
}

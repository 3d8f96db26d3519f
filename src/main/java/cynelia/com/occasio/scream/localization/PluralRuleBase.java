/*
 * Declares an empty abstract class with no fields or methods.
 */
package cynelia.com.occasio.scream.localization;

public abstract class PluralRuleBase {
}

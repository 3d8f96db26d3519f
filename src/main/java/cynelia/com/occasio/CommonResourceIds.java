/*
 * Holds two named int constants, and the static initializer sets formatting.
 */
package cynelia.com.occasio;

public abstract class CommonResourceIds {
  public static final int firebase_common_keep = 2131820544;
  public static final int formatting;

  static {
    formatting = 2131820545;
  }
}

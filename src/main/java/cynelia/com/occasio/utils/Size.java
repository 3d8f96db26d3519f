/*
 * Holds a width and height fixed at construction and compares sizes by both values. It reports
 * zero size only when both values are 0.
 */
package cynelia.com.occasio.utils;

/** Immutable width and height pair. */
public class Size {
  private static final String TAG = "Size";
  private final int width;
  private final int height;

  /**
   * Copies through the getters, so a subclass that overrides them controls what is copied.
   */
  public Size(Size other) {
    this.width = other.getWidth();
    this.height = other.getHeight();
  }

  @Override
  public boolean equals(Object other) {
    // instanceof lets any Size subclass with the same width and height compare equal.
    if (other instanceof Size) {
      Size that = (Size) other;
      return that.width == this.width && that.height == this.height;
    } else {
      return false;
    }
  }

  public int getHeight() {
    return this.height;
  }

  public int getWidth() {
    return this.width;
  }

  @SuppressWarnings("WeakerAccess")
  public boolean isZeroSize() {
    return (this.width==0)&(this.height==0);
  }

  @Override
  public String toString() {
    return "width/height : " + this.width + "/" + this.height;
  }

  public Size(int width, int height) {
    this.width = width;
    this.height = height;
  }
}

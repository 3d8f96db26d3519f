package cynelia.com.occasio.utils;

/**
 * Size with no members of its own.
 */
public abstract class AbstractSize extends Size {
  private static final String TAG = "Size";

  public AbstractSize(int width, int height) {
    super(width, height);
  }

  @SuppressWarnings("unused")
  public AbstractSize(Size size) {
    super(size);
  }
}

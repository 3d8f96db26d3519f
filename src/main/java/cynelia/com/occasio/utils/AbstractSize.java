package cynelia.com.occasio.utils;

/**
 * Size that makes sizes of its own kind.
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

  /** A size of the same kind with the given width and height. */
  public abstract AbstractSize construct(int width, int height);
}

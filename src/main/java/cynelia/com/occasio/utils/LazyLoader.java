/*
 * Wraps the value in a Container, so a null result from getInstanceOf still counts as loaded and
 * is not recreated. After clear, the next get calls getInstanceOf again.
 */
package cynelia.com.occasio.utils;

/** Creates an object on first access and keeps it until cleared. */
public abstract class LazyLoader<T> {
  private Container container = null;

  public final void clear() {
    container = null;
  }

  protected abstract T getInstanceOf();

  @SuppressWarnings("unchecked")
  public final T get() {
    if (container == null) {
      container = new Container(getInstanceOf());
    }
    return (T) Container.getValue(container);
  }

  private static class Container {
    private final Object value;

    private Container(Object value) {
      this.value = value;
    }

    static Object getValue(Container container) {
      return container.value;
    }
  }
}

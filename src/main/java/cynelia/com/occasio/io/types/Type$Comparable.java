package cynelia.com.occasio.io.types;

public interface Type$Comparable<T extends Type$Comparable<T>> extends Type$Data {
  /**
   * Operands take the raw type, so mixed kinds reach implementations that must handle them.
   */
  boolean isGreaterThan(final Type$Comparable p0);
  boolean isLessThan(final Type$Comparable p0);
  boolean isGreaterThanOrEqualTo(final Type$Comparable p0);
  boolean isLessThanOrEqualTo(final Type$Comparable p0);
}

package cynelia.com.occasio.io.types;

public interface Type$Data extends Type$Any {
  /**
   * Exposes the primitive form used for enumeration casts and caching.
   */
  PrimitiveWrapper getPrimitiveWrapper();
}

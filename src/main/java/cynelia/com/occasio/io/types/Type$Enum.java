package cynelia.com.occasio.io.types;

/**
 * Enumerations are data values that also support ordering.
 */
public interface Type$Enum<T extends Type$Enum<T>> extends Type$Data, Type$Comparable<T> {}

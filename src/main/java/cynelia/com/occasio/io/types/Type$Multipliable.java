package cynelia.com.occasio.io.types;

public interface Type$Multipliable<T extends Type$Multipliable<T>> extends Type$Data {
  /**
   * Operands are always Numbers; results use the raw type and may differ in kind from the
   * receiver.
   */
  Type$Multipliable multiplyBy(cynelia.com.occasio.io.types.data.individual.Number value);
  Type$Multipliable divideBy(cynelia.com.occasio.io.types.data.individual.Number value);
  Type$Multipliable power(cynelia.com.occasio.io.types.data.individual.Number value);
}

/*
 * Declares the capability interfaces that value types combine. Every value is a Parcelable Any
 * with an optional JavaScript form; Data adds a primitive wrapper; Comparable and Multipliable add
 * ordering and arithmetic on top of Data; Enum joins Data and Comparable; Member adds named lookup
 * that takes IUpdatables. The self-referencing type parameters let an implementation take its own
 * kind as operand.
 */
package cynelia.com.occasio.io.types;

import android.os.Parcelable;

import androidx.annotation.Keep;

import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;

public interface Type {
  interface Any extends Parcelable {
    /**
     * Keep stops code shrinking from removing this method.
     */
    @Override
    @Keep
    int describeContents();

    /**
     * Some types return null where no JavaScript form exists.
     */
    JavaScriptValue createJavaScriptValue();
    boolean equals(Object obj);
  }

  /**
   * T is bounded by the interface itself, so an implementation compares against its own kind.
   */
  interface Comparable<T extends Comparable<T>> extends Data {
    /**
     * Operands are of the same kind; callers that hold the raw type pass mixed kinds at their own
     * risk, which fail with a ClassCastException.
     */
    boolean isGreaterThan(final T p0);
    boolean isLessThan(final T p0);
    boolean isGreaterThanOrEqualTo(final T p0);
    boolean isLessThanOrEqualTo(final T p0);
  }

  interface Data extends Any {
    /**
     * Exposes the primitive form used for enumeration casts and caching.
     */
    PrimitiveWrapper getPrimitiveWrapper();
  }

  /**
   * Enumerations are data values that also support ordering.
   */
  interface Enum<T extends Enum<T>> extends Data, Comparable<T> {}

  interface Member extends Any {
    /**
     * Looks up a named member; may return null when it is absent.
     */
    Any subscript(String key, IUpdatables updatables);
  }

  /**
   * Arithmetic always takes a Number, whatever kind the receiver is.
   */
  interface Multipliable<T extends Multipliable<T>> extends Data {
    /**
     * Operands are always Numbers; results use the raw type and may differ in kind from the
     * receiver.
     */
    Multipliable multiplyBy(cynelia.com.occasio.io.types.data.individual.Number value);
    Multipliable divideBy(cynelia.com.occasio.io.types.data.individual.Number value);
    Multipliable power(cynelia.com.occasio.io.types.data.individual.Number value);
    Multipliable modulo(cynelia.com.occasio.io.types.data.individual.Number value);
  }
}

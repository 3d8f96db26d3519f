/*
 * Groups the factory and casting contracts for the io types. Any turns a JavaScriptValue into a
 * Type.Any, and Data adds casting through CastHelper. Enum rebuilds enumerations from their
 * primitive wrapper, and CachedPrimitiveCast memoizes one computed value per PrimitiveWrapper.
 * Any, and through it Data and Enum, implement Creator, which extends Parcelable.Creator, so an
 * implementation can also serve as a parcel CREATOR.
 */
package cynelia.com.occasio.io.types;

import android.os.Parcelable;

import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;

import typeutils.CastHelper;

import java.util.HashMap;

public interface Creator<T> extends Parcelable.Creator<T> {
  abstract class Data<T>
      extends Any<T>
      implements PrimitiveCastable<T>
  {
    @Override
    public Object cast(final Type.Any input) {
      return CastHelper.cast(this, input);
    }

  }
  
  class TypeError extends Exception {
    public TypeError(final String error) {
      // The message is the given text after the prefix "invalidName: ", so TypeError("x") reads
      // "invalidName: x".
      super("invalidName: " + error);
    }
    
  }
  
  abstract class Enum
      extends Data
  {
    @Override
    public Type.Enum cast(final Type.Any input) {
      // Only an Enumeration is rebuilt from its primitive wrapper; any other input is returned as
      // it came, cast to Type.Enum.
      if (input instanceof Enumeration) {
        try {
          // Always-false branches that never run, as in LiteralNode
          if (false) {
            throw (IncorrectPrimitiveType) null;
          }
          if (false) {
            throw (CorruptPrimitive) null;
          }
          return (Type.Enum) this.withPrimitive(((Enumeration) input).getPrimitiveWrapper());
        } catch (IncorrectPrimitiveType | CorruptPrimitive exception) {
          return (Type.Enum) input;
        }
      }
      return (Type.Enum) input;
    }
    
  }
  
  /**
   * Nested here, so code inside Creator that names InvalidPrimitive gets this class, not the
   * package-level class of the same name.
   */
  class InvalidPrimitive extends Exception {
    
    public InvalidPrimitive() {
      super("InvalidPrimitive");
    }
    
    public InvalidPrimitive(final Throwable throwable) {
      super(throwable);
    }
    
  }
  
  abstract class CachedPrimitiveCast<T>
      implements PrimitiveCastable<T>
  {
    /**
     * Keys are compared by PrimitiveWrapper equals and hashCode, which go by the wrapped value, so
     * two String wrappers holding the same text share one entry.
     */
    private final HashMap cache = new HashMap();
    
    @Override
    public Object cast(final Type.Any input) {
      return CastHelper.cast(this, input);
    }
    
    @Override
    public final Object withPrimitive(final PrimitiveWrapper primitiveWrapper) {
      // containsKey is used instead of a null check on get, so a null result from compute is
      // cached too and compute is not run again for that key.
      if (this.cache.containsKey(primitiveWrapper)) {
        return this.cache.get(primitiveWrapper);
      }
      final Object computed = this.compute(primitiveWrapper);
      this.cache.put(primitiveWrapper, computed);
      return computed;
    }
    
    public abstract Object compute(final PrimitiveWrapper p0);
  }
  
  interface PrimitiveCastable<T> extends Castable<T> {
    Object withPrimitive(final PrimitiveWrapper p0) throws IncorrectPrimitiveType, CorruptPrimitive;
  }
  
  interface Castable<T> {
    Object cast(final Type.Any p0);
  }
  
  abstract class Any<T>
      implements Creator<T>
  {
    /**
     * Implementations receive only non-null values, because withJavaScriptValue rejects null
     * before calling this.
     */
    protected abstract Type.Any with(final JavaScriptValue p0) throws InvalidPrimitive;
    
    /**
     * A null input is reported as InvalidPrimitive; that and any exception from with leave
     * unchecked, so callers need no throws clause.
     */
    public final Type.Any withJavaScriptValue(final JavaScriptValue javaScriptValue) {
      try {
        if (javaScriptValue != null) {
          return this.with(javaScriptValue);
        }
        throw new InvalidPrimitive();
      } catch (Throwable s) {
        throw sneakyRethrow(s);
      }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(final Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site, so the compiler accepts the throw,
      // while at run time the original exception object is thrown as is.
      throw (T) thrown;
    }
  }
}

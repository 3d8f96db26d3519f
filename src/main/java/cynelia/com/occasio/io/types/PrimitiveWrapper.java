/*
 * Wraps a single Java string, number or boolean, or no value at all, so it can go through a
 * Parcel, be compared and hashed by value, and become a JavaScriptValue or a Type.Data. fromObject
 * and fromJavaScriptValue pick the subclass from the runtime type, and isPrimitive tests the same
 * three types that fromObject accepts. Each subclass writes only its value to the parcel, and its
 * CREATOR reads that value back. equals matches only wrappers of the same subclass, and the shared
 * hashCode hashes getValue.
 */
package cynelia.com.occasio.io.types;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.Objects;

public abstract class PrimitiveWrapper implements Parcelable {
  public abstract JavaScriptValue toJavaScriptValue();
  public abstract Type.Data toData();
  public abstract Object getValue();
  
  public static class Boolean
          extends PrimitiveWrapper
  {
    public static Parcelable.Creator<Boolean> CREATOR = new Parcelable.Creator<Boolean>() {
      @Override
      public Boolean createFromParcel(final Parcel parcel) {
        // Reads the single byte written by writeToParcel; any nonzero byte means true.
        return new Boolean(parcel.readByte() != 0);
      }

      @Override
      public Boolean[] newArray(final int i) {
        return new Boolean[i];
      }
    };

    private final java.lang.Boolean value;

    public Boolean(final boolean value) {
      this.value = value;
    }

    @Override
    public Type.Data toData() {
      return new Bool(this.getValue());
    }

    @Override
    public JavaScriptValue toJavaScriptValue() {
      return JavaScriptValueFactory.create(getValue().booleanValue());
    }

    @Override
    public boolean equals(final Object other) {
      if (this == other) {
        return true;
      }
      if (other instanceof Boolean) {
        return Objects.equals(getValue(), ((Boolean)other).getValue());
      }
      return false;
    }

    @Override
    public java.lang.Boolean getValue() {
      return this.value;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int i) {
      parcel.writeByte((byte) (this.getValue()?1:0));
    }
    
    @Override
    public int describeContents() {
      return 0;
    }
  }

  public static class Number
      extends PrimitiveWrapper
  {
    /**
     * The value travels as a double, so a wrapper around an Integer comes back holding a Double;
     * for example, 3 becomes 3.0.
     */
    public static final Parcelable.Creator<Number> CREATOR = (Parcelable.Creator<Number>) new Parcelable.Creator<Number>() {
      @Override
      public Number createFromParcel(final Parcel parcel) {
        return new Number(parcel.readDouble());
      }
      
      @Override
      public Number[] newArray(final int i) {
        return new Number[i];
      }
    };
    private final java.lang.Number value;

    public Number(final java.lang.Number value) {
      this.value = value;
    }

    @Override
    public Type.Data toData() {
      return new cynelia.com.occasio.io.types.data.individual.Number(this.getValue());
    }
    
    @Override
    public JavaScriptValue toJavaScriptValue() {
      return JavaScriptValueFactory.create(getValue());
    }
    
    @Override
    public boolean equals(final Object other) {
      if (this == other) {
        return true;
      }
      if (other instanceof Number) {
        // Objects.equals on the boxed values also compares their classes, so Integer 3 and Double
        // 3.0 are not equal, and a Number read from a parcel can differ from the one written.
        return Objects.equals(getValue(), ((Number) other).getValue());
      }
      return false;
    }
    
    @Override
    public java.lang.Number getValue() {
      return this.value;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
      // doubleValue converts any Number, and a long beyond 2 to the 53rd loses its low digits
      // here.
      dest.writeDouble(getValue().doubleValue());
    }
    
    @Override
    public int describeContents() {
      return 0;
    }
  }

  public static class String extends PrimitiveWrapper {
    public static final Parcelable.Creator<String> CREATOR = new Parcelable.Creator<String>() {
      @Override
      public String createFromParcel(final Parcel parcel) {
        return new String(parcel.readString());
      }

      @Override
      public String[] newArray(final int i) {
        return new String[i];
      }
    };

    private final java.lang.String value;

    public String(final java.lang.String value) {
      this.value = value;
    }

    @Override
    public Type.Data toData() {
      return new Text(this.getValue());
    }

    @Override
    public JavaScriptValue toJavaScriptValue() {
      return JavaScriptValueFactory.create(this.getValue());
    }

    @Override
    public boolean equals(final Object other) {
      if (this == other) {
        return true;
      }
      if (other instanceof String) {
        return Objects.equals(this.getValue(), ((String) other).getValue());
      }
      return false;
    }

    @Override
    public java.lang.String getValue() {
      return this.value;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
      // writeString accepts null and readString returns it, so a null text survives the round
      // trip; equals and hashCode also accept null.
      dest.writeString(getValue());
    }
    
    @Override
    public int describeContents() {
      return 0;
    }
  }
  
  /**
   * Stands for an absent value. Every Void equals every other Void, since both getValue calls
   * return null, and each hashes to 31, from Objects.hash(null) = 31 * 1 + 0.
   */
  public static class Void
          extends PrimitiveWrapper
  {
    public static final Parcelable.Creator<Void> CREATOR = new Parcelable.Creator<Void>() {
      @Override
      public Void createFromParcel(final Parcel parcel) {
        return new Void();
      }
      
      @Override
      public Void[] newArray(final int i) {
        return new Void[i];
      }
    };
    
    @Override
    public Type.Data toData() {
      // An absent value has no data or JavaScript form, so callers get null from both conversions.
      return null;
    }
    
    @Override
    public JavaScriptValue toJavaScriptValue() {
      return null;
    }
    
    @Override
    public boolean equals(final Object other) {
      if (this == other) {
        return true;
      }
      if (other instanceof Void) {
        return Objects.equals(getValue(), ((Void)other).getValue());
      }
      return false;
    }
    
    @Override
    public java.lang.Void getValue() {
      return null;
    }
    
    /**
     * Nothing is written, and the CREATOR builds a new Void without reading, so parcel positions
     * stay in step.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
    
    @Override
    public int describeContents() {
      return 0;
    }
    
  }

  /**
   * Tests String, then Number, then Boolean. Null and every other type throw InvalidPrimitive,
   * unchecked through sneakyRethrow, so the method declares no exception.
   */
  public static PrimitiveWrapper fromObject(final Object object) {
    try {
      if (object instanceof java.lang.String) {
        return new String((java.lang.String) object);
      } else if (object instanceof java.lang.Number) {
        return new Number((java.lang.Number) object);
      } else if (object instanceof java.lang.Boolean) {
        return new Boolean((java.lang.Boolean) object);
      } else {
        throw new InvalidPrimitive();
      }
    } catch (Throwable s) {
      throw sneakyRethrow(s);
    }
  }

  /**
   * value must not be null, since isBoolean is called on it first. The JavaScript type is checked
   * in the order boolean, number, string, and any other value throws a checked InvalidPrimitive.
   */
  public static PrimitiveWrapper fromJavaScriptValue(final JavaScriptValue value) throws InvalidPrimitive {
    if (value.isBoolean()) {
      return new Boolean(value.asBoolean());
    } else if (value.isNumber()) {
      return new Number(value.asNumber());
    } else if (value.isString()) {
      return new String(value.asString());
    }
    throw new InvalidPrimitive();
  }
  
  /**
   * True for exactly the inputs fromObject wraps, so a true result means fromObject will not
   * throw.
   */
  public static boolean isPrimitive(final Object fromJava) {
    return fromJava instanceof java.lang.String || fromJava instanceof java.lang.Number || fromJava instanceof java.lang.Boolean;
  }
  
  @Override
  public int hashCode() {
    // Objects.hash puts the value in a one-element array, so true gives 31 + 1231 = 1262. Hashing
    // getValue matches the value-based equals of every subclass.
    return Objects.hash(this.getValue());
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyRethrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}

/*
 * Wraps a Java Number as a JavaScript number value. Only asNumber, the raw value, isNumber and
 * toString use the wrapped number. Every other conversion, type test and property operation
 * delegates to JavaScriptValueDefaults, so, for example, asString and asBoolean throw
 * ClassCastException. The value is fixed at construction.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

public class NumberJavaScriptValue implements JavaScriptValue {

  /**
   * Kept exactly as given and never converted, so any Number subclass passes through unchanged.
   */
  private final Number value;

  NumberJavaScriptValue(Number value) {
    this.value = value;
  }

  @Override public JavaScriptValue[] asArray() {
    return JavaScriptValueDefaults.defaultAsArray(this);
  }

  /**
   * No truthiness rule is applied, so a 0 is not turned into false; the call throws instead.
   */
  @Override public boolean asBoolean() {
    return JavaScriptValueDefaults.defaultAsBoolean(this);
  }

  @Override public Date asDate() {
    return JavaScriptValueDefaults.defaultAsDate(this);
  }

  @Override public JavaScriptFunction asFunction() {
    return JavaScriptValueDefaults.defaultAsFunction(this);
  }

  /**
   * The same Number object serves as both the raw value and the asNumber result.
   */
  @Override public Object asJavaScriptValue() {
    return value;
  }

  @Override public Number asNumber() {
    return value;
  }

  /**
   * Throws even though toString gives the number as text, so callers that need text must use
   * toString.
   */
  @Override public String asString() {
    return JavaScriptValueDefaults.defaultAsString(this);
  }

  @Override public boolean canRetrieveProperties() {
    return JavaScriptValueDefaults.defaultCanRetrieveProperties(this);
  }

  @Override public Map getAllProperties() {
    return JavaScriptValueDefaults.defaultGetAllProperties(this);
  }

  @Override public JavaScriptValue getProperty(String key) {
    return JavaScriptValueDefaults.defaultGetProperty(this, key);
  }

  @Override public boolean hasProperty(String key) {
    return JavaScriptValueDefaults.defaultHasProperty(this, key);
  }

  @Override public boolean isArray() {
    return JavaScriptValueDefaults.defaultIsArray(this);
  }

  @Override public boolean isBoolean() {
    return JavaScriptValueDefaults.defaultIsBoolean(this);
  }

  @Override public boolean isDate() {
    return JavaScriptValueDefaults.defaultIsDate(this);
  }

  @Override public boolean isFunction() {
    return JavaScriptValueDefaults.defaultIsFunction(this);
  }

  @Override public boolean isNumber() {
    return true;
  }

  @Override public boolean isString() {
    return JavaScriptValueDefaults.defaultIsString(this);
  }

  @Override public boolean isUndefined() {
    return JavaScriptValueDefaults.defaultIsUndefined(this);
  }

  /**
   * Uses the wrapped Number's own toString, so an Integer 3 gives "3" while a Double 3.0 gives
   * "3.0".
   */
  @Override public String toString() {
    return asNumber().toString();
  }
}

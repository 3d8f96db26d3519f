/*
 * Stands for JavaScript undefined. It delegates every conversion, type test and property operation
 * to JavaScriptValueDefaults, so conversions throw, type tests answer false and getProperty
 * answers null. It departs from the defaults only in answering true to isUndefined, giving
 * "undefined" from toString and handing back Rhino's Undefined.instance as its raw value. The
 * class holds no state.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

import org.mozilla.javascript.Undefined;

public class UndefinedJavaScriptValue implements JavaScriptValue {
  @Override public JavaScriptValue[] asArray() {
    return JavaScriptValueDefaults.defaultAsArray(this);
  }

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
   * Hands back Rhino's shared Undefined.instance, not Java null, which keeps it apart from the
   * null value's raw form.
   */
  @Override public Object asJavaScriptValue() {
    return Undefined.instance;
  }

  @Override public Number asNumber() {
    return JavaScriptValueDefaults.defaultAsNumber(this);
  }

  @Override public String asString() {
    return JavaScriptValueDefaults.defaultAsString(this);
  }

  /**
   * Answers false, so callers checking canRetrieveProperties first will never call
   * getAllProperties, which would throw.
   */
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
    return JavaScriptValueDefaults.defaultIsNumber(this);
  }

  @Override public boolean isString() {
    return JavaScriptValueDefaults.defaultIsString(this);
  }

  /**
   * The null value answers true here as well, so this test alone cannot tell undefined from null;
   * toString or asJavaScriptValue can.
   */
  @Override public boolean isUndefined() {
    return true;
  }

  /**
   * Gives fixed text, while asString still throws.
   */
  @Override public String toString() {
    return "undefined";
  }

  /**
   * Package-private, so instances can only be made from within this package.
   */
  UndefinedJavaScriptValue() {

  }
}

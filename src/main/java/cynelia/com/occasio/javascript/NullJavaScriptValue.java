/*
 * Stands for a JavaScript null. It delegates every conversion, type test and property operation to
 * JavaScriptValueDefaults, so conversions throw and type tests answer false. It departs from the
 * defaults in only three places: isUndefined answers true, toString gives "null", and the raw
 * value it hands back is Java null.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

public class NullJavaScriptValue implements JavaScriptValue {
  /**
   * Package-private, so instances can only be made from within this package.
   */
  NullJavaScriptValue() {
  }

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

  @Override public Number asNumber() {
    return JavaScriptValueDefaults.defaultAsNumber(this);
  }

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
    return JavaScriptValueDefaults.defaultIsNumber(this);
  }

  @Override public boolean isString() {
    return JavaScriptValueDefaults.defaultIsString(this);
  }

  /**
   * Answers true even though this is the null value, so a caller that checks isUndefined treats
   * null and undefined alike.
   */
  @Override public boolean isUndefined() {
    return true;
  }

  /**
   * Gives fixed text, while asString still throws, so toString is the only way to get "null" as
   * text.
   */
  @Override public String toString() {
    return "null";
  }

  /**
   * Returns Java null, whereas the undefined value returns Rhino's Undefined.instance, so the two
   * raw values remain distinct.
   */
  @Override public Object asJavaScriptValue() {
    return null;
  }
}

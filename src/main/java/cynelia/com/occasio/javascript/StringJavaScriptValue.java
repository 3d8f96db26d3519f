/*
 * Wraps a Java String as a JavaScript string value. Only asString, the raw value, isString and
 * toString use the wrapped text. Every other conversion, type test and property operation
 * delegates to JavaScriptValueDefaults, so asNumber or asBoolean throw ClassCastException rather
 * than parsing or judging the text. The value is fixed at construction by the package-private
 * constructor.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

public class StringJavaScriptValue implements JavaScriptValue {

  /**
   * Returned as is by asString, toString and asJavaScriptValue, so all three give the same object.
   */
  private final String value;


  StringJavaScriptValue(String value) {
    this.value = value;
  }

  @Override public JavaScriptValue[] asArray() {
    return JavaScriptValueDefaults.defaultAsArray(this);
  }

  /**
   * No truthiness rule is applied, so an empty string is not turned into false; the call throws.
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

  @Override public Object asJavaScriptValue() {
    return value;
  }

  /**
   * The text is not parsed, so "42" still throws here rather than giving 42.
   */
  @Override public Number asNumber() {
    return JavaScriptValueDefaults.defaultAsNumber(this);
  }

  @Override public String asString() {
    return value;
  }

  @Override public boolean canRetrieveProperties() {
    return JavaScriptValueDefaults.defaultCanRetrieveProperties(this);
  }

  @Override public Map getAllProperties() {
    return JavaScriptValueDefaults.defaultGetAllProperties(this);
  }

  /**
   * Answers null for every key, so string properties such as length cannot be read through this
   * value.
   */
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
    return true;
  }

  @Override public boolean isUndefined() {
    return JavaScriptValueDefaults.defaultIsUndefined(this);
  }

  /**
   * Unlike the number value, toString and asString agree here, since both return the stored text.
   */
  @Override public String toString() {
    return value;
  }
}

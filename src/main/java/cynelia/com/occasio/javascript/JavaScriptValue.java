/*
 * Common view of a JavaScript value from Java: type tests, conversions and property access. Every
 * method except asJavaScriptValue defaults to a JavaScriptValueDefaults helper, so an
 * implementation must supply only asJavaScriptValue and can override just the cases its value
 * supports.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

public interface JavaScriptValue {

    default JavaScriptValue[] asArray() { return JavaScriptValueDefaults.defaultAsArray(this); }

    default boolean asBoolean() { return JavaScriptValueDefaults.defaultAsBoolean(this); }

    default Date asDate() { return JavaScriptValueDefaults.defaultAsDate(this); }

    default JavaScriptFunction asFunction() { return JavaScriptValueDefaults.defaultAsFunction(this); }

    /**
     * The only abstract method: returns the Rhino-side object for the value, which wrappers use
     * when handing values back to scripts; for example, ListJavaScriptValue builds its array from
     * each element's result.
     */
    Object asJavaScriptValue();

    default Number asNumber() { return JavaScriptValueDefaults.defaultAsNumber(this); }

    default String asString() { return JavaScriptValueDefaults.defaultAsString(this); }

    default boolean canRetrieveProperties() { return JavaScriptValueDefaults.defaultCanRetrieveProperties(this); }

    default Map<String, JavaScriptValue> getAllProperties() { return JavaScriptValueDefaults.defaultGetAllProperties(this); }

    default JavaScriptValue getProperty(String propertyName) { return JavaScriptValueDefaults.defaultGetProperty(this, propertyName); }

    default boolean hasProperty(String propertyName) { return JavaScriptValueDefaults.defaultHasProperty(this, propertyName); }

    default boolean isArray() { return JavaScriptValueDefaults.defaultIsArray(this); }

    default boolean isBoolean() { return JavaScriptValueDefaults.defaultIsBoolean(this); }

    default boolean isDate() { return JavaScriptValueDefaults.defaultIsDate(this); }

    default boolean isFunction() { return JavaScriptValueDefaults.defaultIsFunction(this); }

    default boolean isNumber() { return JavaScriptValueDefaults.defaultIsNumber(this); }

    default boolean isString() { return JavaScriptValueDefaults.defaultIsString(this); }

    default boolean isUndefined() { return JavaScriptValueDefaults.defaultIsUndefined(this); }

}

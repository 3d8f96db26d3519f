package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

/**
 * Common view over Java-built and Rhino-native values; the is* checks should be consulted before
 * the matching as* conversion.
 */
public interface JavaScriptValue {

    JavaScriptValue[] asArray();

    boolean asBoolean();

    Date asDate();

    JavaScriptFunction asFunction();

    Object asJavaScriptValue();

    Number asNumber();

    String asString();

    boolean canRetrieveProperties();

    Map<String, JavaScriptValue> getAllProperties();

    JavaScriptValue getProperty(String propertyName);

    boolean hasProperty(String propertyName);

    boolean isArray();

    boolean isBoolean();

    boolean isDate();

    boolean isFunction();

    boolean isNumber();

    boolean isString();

    boolean isUndefined();

}

package objects;

import cynelia.com.occasio.javascript.JavaScriptValue;

/**
 * An object member that a script may set through the "object_variable_set" bridge.
 */
public interface SettableVariable {

    void setJavaScriptValue(JavaScriptValue value) throws Exception;
}

/*
 * Wraps a Rhino NativeError as a JavaScriptValue. Every conversion and property query is passed to
 * JavaScriptValueDefaults with this wrapper, so nothing here is specific to errors. The exceptions
 * are asJavaScriptValue, which returns the native error, and toString, which uses the error's own
 * text. createInstance logs the error each time it wraps one; the package-private constructor does
 * not log.
 */
package org.mozilla.javascript;

import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueDefaults;
import cynelia.com.occasio.logging.Logger;

import java.util.Date;
import java.util.Map;

public class NativeErrorJavaScriptValue implements JavaScriptValue {

	private final NativeError value;
	
	/**
	 * Builds the wrapper without the type check or logging that createInstance performs.
	 */
	NativeErrorJavaScriptValue(NativeError value) {
		this.value = value;
	}
	
    public static NativeErrorJavaScriptValue createInstance(Object value) {
        if (instanceOf(value)) {
            NativeError error = (NativeError) value;
            // Logged once for each wrapper made through this method, with the error's toString
            // text after the prefix.
            Logger.logError("NATIVE_ERROR - " + error.toString());
                        
            return new NativeErrorJavaScriptValue(error);

        } else {
            // Non-errors, including null, are rejected here.
            throw new ClassCastException("Error casting class");
        }
    }

    public static boolean instanceOf(Object value) {
        return (value instanceof NativeError);
    }
    
    @Override
    public JavaScriptValue[] asArray() {
        return JavaScriptValueDefaults.defaultAsArray(this);
    }

    @Override
    public boolean asBoolean() {
        return JavaScriptValueDefaults.defaultAsBoolean(this);
    }

    @Override
    public Date asDate() {
        return JavaScriptValueDefaults.defaultAsDate(this);
    }

    @Override
    public JavaScriptFunction asFunction() {
        return JavaScriptValueDefaults.defaultAsFunction(this);
    }

    @Override
    public NativeError asJavaScriptValue() {
        // Returns the wrapped error, so callers can reach its native members.
        return value;
    }

    @Override
    public Number asNumber() {
        return JavaScriptValueDefaults.defaultAsNumber(this);
    }

    @Override
    public String asString() {
        return JavaScriptValueDefaults.defaultAsString(this);
    }

    @Override
    public boolean canRetrieveProperties() {
        return JavaScriptValueDefaults.defaultCanRetrieveProperties(this);
    }

    @Override
    public Map getAllProperties() {
        return JavaScriptValueDefaults.defaultGetAllProperties(this);
    }

    @Override
    public JavaScriptValue getProperty(String propertyName) {
        return JavaScriptValueDefaults.defaultGetProperty(this, propertyName);
    }

    @Override
    public boolean hasProperty(String propertyName) {
        return JavaScriptValueDefaults.defaultHasProperty(this, propertyName);
    }

    @Override
    public boolean isArray() {
        return JavaScriptValueDefaults.defaultIsArray(this);
    }

    @Override
    public boolean isBoolean() {
        return JavaScriptValueDefaults.defaultIsBoolean(this);
    }

    @Override
    public boolean isDate() {
        return JavaScriptValueDefaults.defaultIsDate(this);
    }

    @Override
    public boolean isFunction() {
        return JavaScriptValueDefaults.defaultIsFunction(this);
    }

    @Override
    public boolean isNumber() {
        return JavaScriptValueDefaults.defaultIsNumber(this);
    }

    @Override
    public boolean isString() {
        return JavaScriptValueDefaults.defaultIsString(this);
    }

    @Override
    public boolean isUndefined() {
        return JavaScriptValueDefaults.defaultIsUndefined(this);
    }
	
    @Override
    public String toString() {
    	// Uses the error's own string form rather than a default conversion.
    	return value.toString();
    }

}

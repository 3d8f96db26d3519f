/*
 * Wraps a Rhino NativeDate as a JavaScriptValue that always reports itself as a date. asDate
 * converts the native value to a java.util.Date with Context.jsToJava, done inside a LazyLoader.
 * All other conversions and property queries are passed to JavaScriptValueDefaults with this
 * wrapper. createInstance checks that the object is a NativeDate before it wraps, and throws
 * ClassCastException otherwise.
 */
package org.mozilla.javascript;

import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueDefaults;
import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.Map;

public class NativeDateJavaScriptValue implements JavaScriptValue {

    private final NativeDate value;

    private final LazyLoader dateLazyLoader = new LazyLoader() {
        @Override
        protected Date getInstanceOf() {
        	// The conversion result is cast to Date, the target type requested from jsToJava.
        	return (Date) Context.jsToJava(value, Date.class);
        }
    };
    
    /**
     * Package-private and does no type check; code outside the package uses createInstance.
     */
    NativeDateJavaScriptValue(NativeDate value) {
        this.value = value;
    }
    
    public static NativeDateJavaScriptValue createInstance(Object value) {
        if (instanceOf(value)) {
            return new NativeDateJavaScriptValue((NativeDate) value);

        } else {
            // null lands here as well, because instanceof is false for null.
            throw new ClassCastException("Error casting class");
        }
    }

    public static boolean instanceOf(Object value) {
        return (value instanceof NativeDate);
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
        // The conversion runs through the loader instead of being done at construction time.
        return (Date) dateLazyLoader.get();
    }

    @Override
    public JavaScriptFunction asFunction() {
        return JavaScriptValueDefaults.defaultAsFunction(this);
    }

    @Override
    public Object asJavaScriptValue() {
        // Returns the native date object, not the converted Date.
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
        // Fixed at true for every wrapped NativeDate.
        return true;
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

}

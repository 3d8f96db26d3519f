/*
 * Wraps a Rhino Arguments object as a JavaScriptValue that always reports itself as an array.
 * asArray builds its elements through a LazyLoader whose getInstanceOf reads the "length" property
 * and then each index, wrapping every element with JavaScriptValueFactory. toString prints that
 * array. The other conversions and property queries are passed to JavaScriptValueDefaults with
 * this wrapper. createInstance checks the type before it wraps.
 */
package org.mozilla.javascript;

import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueDefaults;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.utils.LazyLoader;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class ArgumentsJavaScriptValue implements JavaScriptValue {

	private final Arguments value;

	private final LazyLoader arrayLazyLoader = new LazyLoader() {
		@Override
		protected JavaScriptValue[] getInstanceOf() {
            // Casting the Object result to int unboxes it as an Integer, so the length property
            // must hold an Integer or a ClassCastException is thrown.
            int length = (int) value.get("length");

            JavaScriptValue[] array = new JavaScriptValue[length];
            for (int i = 0; i < length; i++) {
                // Elements are read by index from 0 to length - 1, so the array keeps argument
                // order.
                array[i] = JavaScriptValueFactory.create(value.get(i));
            }

            return array;
        }
	};
	
	
	/**
	 * Package-private and does no type check; callers outside the package go through
	 * createInstance.
	 */
	ArgumentsJavaScriptValue(Arguments value) {
		this.value = value;
	}
	
	

    public static ArgumentsJavaScriptValue createInstance(Object value) {
        if (instanceOf(value)) {
        	return new ArgumentsJavaScriptValue((Arguments) value);
        } else {
        	// A null argument also ends up here, because instanceOf is false for null.
        	throw new ClassCastException("Error casting class");
        }
    }

    public static boolean instanceOf(Object value) {
        return (value instanceof Arguments);
    }
    
    @Override
    public JavaScriptValue[] asArray() {
        // The loader hands back its result untyped, so it is cast to the array that getInstanceOf
        // builds.
        return (JavaScriptValue[]) arrayLazyLoader.get();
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
        return true;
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
    	// Prints the wrapped elements, which makes the element array get built.
    	return Arrays.toString(asArray());
    }

	@Override
	public Arguments asJavaScriptValue() {
		// Gives back the wrapped Arguments itself, not a converted copy.
		return value;
	}

}

/*
 * Wraps a Rhino NativeArray coming from script code. asJavaScriptValue returns that same array,
 * asArray converts its elements one by one into JavaScriptValue wrappers through a LazyLoader, and
 * isArray always reports true. The other conversions go to JavaScriptValueDefaults.
 */
package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.Map;

import org.mozilla.javascript.NativeArray;

public class NativeArrayJavaScriptValue implements JavaScriptValue {

    private final NativeArray nativeArray;

    /**
     * Sizes the Java array from the script length, narrowed to int, and wraps each element through
     * the factory; for [1, "a"] it holds a wrapper for 1 at index 0 and one for "a" at index 1.
     */
    private final LazyLoader arrayLazyLoader = new LazyLoader<JavaScriptValue[]>() {

        @Override
        protected JavaScriptValue[] getInstanceOf() {

            JavaScriptValue values[] = new JavaScriptValue[(int) nativeArray.getLength()];

            for (int index = 0; index < nativeArray.getLength(); index++) {

                values[index] = JavaScriptValueFactory.create(nativeArray.get(index));

            }

            return values;

        }

    };

    /**
     * Package-private, so only code in this package creates instances.
     */
    NativeArrayJavaScriptValue(NativeArray nativeArray) {

        this.nativeArray = nativeArray;

    }

    @Override
    public JavaScriptValue[] asArray() {

        return (JavaScriptValue[])arrayLazyLoader.get();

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

    /**
     * Returns the wrapped array itself, so passing the value back to a script hands over the same
     * array object, not a copy.
     */
    @Override
    public NativeArray asJavaScriptValue() {

        return nativeArray;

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
    public JavaScriptValue getProperty(String name) {

        return JavaScriptValueDefaults.defaultGetProperty(this, name);

    }

    @Override
    public boolean hasProperty(String name) {

        return JavaScriptValueDefaults.defaultHasProperty(this, name);

    }

    @Override
    public boolean isArray() {

        // True whatever the contents, including an empty array.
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

    /**
     * Builds debug text with one line per element, wrapping each element through the factory to
     * use its toString; an empty array gives "".
     */
    @Override
    public String toString() {

        String result = "";

        for (int index = 0; index < nativeArray.getLength(); index++) {

            result = result.concat("\n(((NativeArrayJavaScriptValue)))").concat(" -> Index: " + index + " Value: " + JavaScriptValueFactory.create(nativeArray.get(index)));

        }

        return result;

    }

}

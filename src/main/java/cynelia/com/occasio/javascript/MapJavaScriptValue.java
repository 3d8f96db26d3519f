/*
 * Presents a Java map from names to JavaScriptValue as a JavaScript object. Property queries read
 * the map directly, while asJavaScriptValue builds a Rhino object through a LazyLoader by
 * converting each entry. The other conversions and type tests go to JavaScriptValueDefaults.
 */
package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.Map;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class MapJavaScriptValue implements JavaScriptValue {

    private final Map<String, JavaScriptValue> value;

    /**
     * Creates a plain object in the environment's global scope and sets one property per map
     * entry, converting each value with asJavaScriptValue.
     */
    private final LazyLoader objectLazyLoader = new LazyLoader<Object>() {

        @Override
        protected Object getInstanceOf() {

            Scriptable result = JavaScriptEnvironment.getInstance().getJSContext().newObject(
                    JavaScriptEnvironment.getInstance().getScope()
            );

            for (Map.Entry<String, JavaScriptValue> objectProperty: value.entrySet()) {

                // A null entry is replaced by the factory's no-argument value, so {a: null} still
                // gives the object a property named a.
                ScriptableObject.putProperty(
                        result,
                        objectProperty.getKey(),
                        (objectProperty.getValue() != null ?
                                objectProperty.getValue() :
                                JavaScriptValueFactory.create())
                                .asJavaScriptValue()
                );

            }

            return result;

        }

    };

    /**
     * Keeps the given map itself; getAllProperties hands this same map back, so changes made
     * through it show up in later property queries.
     */
    MapJavaScriptValue(Map<String, JavaScriptValue> value) {

        this.value = value;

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
    public Object asJavaScriptValue() {

        return objectLazyLoader.get();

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

        // Always true, telling callers that getProperty and getAllProperties read real entries
        // here.
        return true;

    }

    @Override
    public Map<String, JavaScriptValue> getAllProperties() {

        return value;

    }

    @Override
    public JavaScriptValue getProperty(String name) {

        // Returns null both for an absent key and for a key mapped to null; hasProperty tells the
        // two apart.
        return value.get(name);

    }

    @Override
    public boolean hasProperty(String name) {

        return value.containsKey(name);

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

    /**
     * Builds debug text with one line per entry; the index counts entries in the map's iteration
     * order, and an empty map gives "".
     */
    @Override
    public String toString() {

        int index = 0;
        String result = "";

        for (String key : value.keySet()) {

            result = result.concat("\n(((MapJavaScriptValue)))").concat(" -> Index: " + index + " Key: " + key + " Value: " + String.valueOf(value.get(key)));

            index++;

        }

        return result;

    }

}

/*
 * Presents a Java list of JavaScriptValue elements as a JavaScript array. asArray copies the
 * elements into a Java array, and asJavaScriptValue builds a Rhino array from each element's own
 * asJavaScriptValue, both through LazyLoader instances. isArray always reports true, and every
 * other query goes to JavaScriptValueDefaults.
 */
package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ListJavaScriptValue implements JavaScriptValue {

    private final List<JavaScriptValue> value;

    /**
     * Copies element references in list order; for a list [a, b] the array holds the same a and b
     * wrapper objects, not converted ones.
     */
    private final LazyLoader arrayLazyLoader = new LazyLoader<JavaScriptValue[]>() {

        @Override
        protected JavaScriptValue[] getInstanceOf() {

            JavaScriptValue values[] = new JavaScriptValue[value.size()];

            for (int index = 0; index < value.size(); index++) {

                values[index] = value.get(index);

            }

            return values;

        }

    };

    /**
     * Builds the Rhino array in the environment's global scope, converting each element with
     * asJavaScriptValue so that nested lists and maps become nested script values.
     */
    private final LazyLoader objectLazyLoader = new LazyLoader<Object>() {

        @Override
        protected Object getInstanceOf() {

            Object result;

            // A null list and an empty list both give an empty script array rather than null.
            if (value != null && value.size() > 0) {

                List<Object> javaValues = new ArrayList<>();

                for (int index = 0; index < value.size(); index++) {

                    javaValues.add(value.get(index).asJavaScriptValue());

                }

                result = JavaScriptEnvironment.getInstance().getJSContext().newArray(
                        JavaScriptEnvironment.getInstance().getScope(),
                        javaValues.toArray()
                );

            } else {

                result = JavaScriptEnvironment.getInstance().getJSContext().newArray(
                        JavaScriptEnvironment.getInstance().getScope(),
                        new Object[] {}
                );

            }

            return result;

        }

    };

    /**
     * Keeps the given list itself; the constructor is package-private, so only code in this
     * package can create instances.
     */
    ListJavaScriptValue(List<JavaScriptValue> value) {

        this.value = value;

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

        // Reports an array whatever the contents, including an empty list.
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
     * Builds debug text with one line per element, each starting with a newline; an empty list
     * gives "". For two elements, the text has lines for Index: 0 and Index: 1, each followed by
     * the element's toString.
     */
    @Override
    public String toString() {

        String result = "";

        for (int index = 0; index < value.size(); index++) {

            result = result.concat("\n(((ListJavaScriptValue)))").concat(" -> Index: " + index + " Value: " + String.valueOf(value.get(index)));

        }

        return result;

    }

}

/*
 * Holds an array of JavaScriptValue elements and, when asked for its JavaScript form, builds a
 * native array in the JavaScriptEnvironment singleton's context and scope. Each element is
 * converted through its own asJavaScriptValue, so nested arrays convert recursively.
 */
package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

/**
 * A JavaScriptValue backed by Array
 */

public class ArrayJavaScriptValue implements JavaScriptValue {

    private final JavaScriptValue[] value;
    /**
     * Builds the native array by copying each element's converted value into a plain Object array,
     * e.g. two elements become a length-two array, then asks the shared context to wrap it in the
     * shared scope.
     */
    private final LazyLoader objectLazyLoader = new LazyLoader() {
        @Override
        protected Object getInstanceOf() {
            int length = value.length;
            Object[] newValue = new Object[length];
            for (int i = 0; i < length; i++) {
                newValue[i] = value[i].asJavaScriptValue();
            }

            return JavaScriptEnvironment.getInstance().getJSContext().newArray(JavaScriptEnvironment.getInstance().getScope(), newValue);
        }
    };

    /**
     * Constructs a new JavaScriptValue from an Array
     *
     * @param value the Array for the value
     */
    ArrayJavaScriptValue(JavaScriptValue[] value) {
        this.value = value;
    }

    @Override
    public JavaScriptValue[] asArray() {
        // Returns the same array reference passed to the constructor.
        return this.value;
    }

    @Override
    public Object asJavaScriptValue() {
        return this.objectLazyLoader.get();
    }

    @Override
    public boolean isArray() {
        return true;
    }
}

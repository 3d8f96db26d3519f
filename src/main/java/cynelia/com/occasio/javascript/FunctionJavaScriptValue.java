package cynelia.com.occasio.javascript;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * A JavaScriptValue backed by Function
 */

public class FunctionJavaScriptValue extends PropertyRetrievableJavaScriptValue {

    private final JavaScriptFunction value;

    /**
     * Constructs a new JavaScriptValue from a Function
     *
     * @param value the Function for the value
     */
    public FunctionJavaScriptValue(JavaScriptFunction value) {
        this.value = value;
    }

    @Override
    public JavaScriptFunction asFunction() {
        return this.value;
    }

    @Override
    protected Scriptable getScriptableValue() {
        // Property lookups on this value go to the underlying function object, since a function is
        // also a scriptable object.
        return this.value.getFunction();
    }

    @Override
    public Function asJavaScriptValue() {
        // Returns the same function object as getScriptableValue, narrowed to Function so callers
        // can invoke it.
        return this.value.getFunction();
    }

    @Override
    public boolean isFunction() {
        return true;
    }
}

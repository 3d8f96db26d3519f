/*
 * Wraps a Rhino NativeObject, supplying it to PropertyRetrievableJavaScriptValue for property
 * access and returning the same object as its JavaScript value.
 */
package cynelia.com.occasio.javascript;

import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

public class NativeObjectJavaScriptValue extends PropertyRetrievableJavaScriptValue {

    private final NativeObject value;

    NativeObjectJavaScriptValue(NativeObject value) {

        this.value = value;

    }

    @Override
    protected Scriptable getScriptableValue() {

        return value;

    }

    @Override
    public NativeObject asJavaScriptValue() {

        return value;

    }

}

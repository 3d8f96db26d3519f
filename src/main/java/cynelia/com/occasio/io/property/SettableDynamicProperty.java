/*
 * Dynamic property that can also be set from a script value, which the given creator converts to
 * the property's type.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;

public class SettableDynamicProperty<T extends Type.Any> extends DynamicProperty implements AnyProperty {
    private final Creator.Any creator;

    public SettableDynamicProperty(String name, Creator.Any creator, T defaultValue ) {
        super(name, defaultValue);
        this.creator = creator;
    }

    /**
     * Passing null stores null; otherwise the creator turns the script value into a Type.Any
     * before storing.
     */
    public void setJavaScriptValue(JavaScriptValue value) {
        setValue((value != null) ? creator.withJavaScriptValue(value) : null);
    }
}

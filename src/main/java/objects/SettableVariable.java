package objects;

import cynelia.com.occasio.io.property.DynamicProperty;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefinition;
import cynelia.com.occasio.javascript.JavaScriptValue;

/**
 * A variable that an object definition declares: it starts at its declared value, and scripts set
 * it to any value its type definition accepts.
 */
public class SettableVariable extends DynamicProperty {
    private final TypeDefinition type;

    public SettableVariable(String name, TypeDefinition type, Type.Any initialValue) {
        super(name, initialValue);
        this.type = type;
    }

    public void setJavaScriptValue(JavaScriptValue value) throws Exception {
        setValue(type.loadFromJavaScript(value));
    }
}

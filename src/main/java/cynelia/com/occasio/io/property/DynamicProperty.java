/*
 * Named property whose value is held in the inherited Container, starting from the given default;
 * comparisons treat two nulls as equal.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.schema.Container;

public class DynamicProperty extends Container implements AnyProperty {
    private final String name;

    public DynamicProperty(String name, Type.Any defaultValue) {
        super(defaultValue);
        this.name = name;
    }

    /**
     * Null-safe equality: both null gives true, exactly one null gives false, otherwise
     * a.equals(b) decides.
     */
    public boolean valuesEqual(Type.Any a, Type.Any b) {
        return (a == null && b == null) || (a != null && a.equals(b));
    }

    /**
     * Casts both arguments, so anything that is not a Type.Any throws ClassCastException.
     */
    @Override
    public boolean equals(Object value1, Object value2) {
        return valuesEqual((Type.Any) value1, (Type.Any) value2);
    }

    @Override
    public String getName() {
        return name;
    }
}

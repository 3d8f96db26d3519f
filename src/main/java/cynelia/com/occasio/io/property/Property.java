/*
 * Builds a typed, named value from a JSON definition and lets callers read it with dependency
 * tracking. Primitives become constants, JSON node definitions become parsed nodes whose results
 * are cast on read, and unusable input becomes a null value. The static helpers test optional
 * boolean properties, counting a missing property or value as passing.
 */
package cynelia.com.occasio.io.property;

import android.util.Log;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import org.json.JSONObject;

import support.PropertyValues;

public class Property<T> implements AnyProperty<T> {
    /**
     * Signals that the given converter cannot take the kind of value found in the definition; its
     * message is the converter's simple class name and the property name.
     */
    private static class CastMismatchException extends Exception {
        private CastMismatchException(Class castable, String propertyName) {
            super(castable.getSimpleName() + ": " + propertyName);
        }
    }

    public interface ValueCondition {
        boolean test(Object value);
    }

    static private boolean isNotSet( Bool bool ){ return !bool.getValue(); }

    /**
     * Missing property or null value counts as passing, so the condition runs only on real values;
     * for example, a null prop returns true without calling test.
     */
    public static boolean checkCondition(Property prop, ValueCondition condition, IUpdatables updatables) {
        if (prop != null) {
            Object value = prop.getOptionalValue(updatables);
            if (value != null) {
                return condition.test(value);
            }
        }
        return true;
    }

    /**
     * True when the flag is false, absent or null; a value that is not a Bool throws
     * ClassCastException.
     */
    public static boolean isFalseOrMissing(Property prop, IUpdatables updatables) {
        return checkCondition(prop, value -> isNotSet((Bool) value), updatables);
    }

    /**
     * True when the flag is true, absent or null.
     */
    public static boolean isTrueOrMissing(Property prop, IUpdatables updatables) {
        return checkCondition(prop, value -> ((Bool) value).getValue(), updatables);
    }

    /**
     * Chosen once in the constructor and never replaced.
     */
    private final PropertyValue value;
    /**
     * Despite its name this holds the property name; getName returns it.
     */
    private final String rawValue;


    /**
     * Treats the whole def object as the property's value instead of looking name up in it.
     */
    public Property(VariableScopeContainer scope, Creator.Castable<? super T> conv, String name, JSONObject def) {
        this(scope, conv, name, (Object) def);
    }

    /**
     * Reads def[name]; a null def or missing key yields null, which becomes a NullValue.
     */
    public Property(VariableScopeContainer scope, Creator.Castable<? super T> conv, JSONObject def, String name) {
        this(scope, conv, name, (def != null && def.has(name)) ? def.opt(name) : null);
    }

    public Property(VariableScopeContainer scope, Creator.Castable<? super T> conv, JSONObject def, String name, boolean legacy) {
        this(scope, conv, name, (def != null && def.has(name)) ? def.opt(name) : null, legacy);
    }

    private Property(VariableScopeContainer scope, Creator.Castable conv, String name, Object obj) {
        this(scope, conv, name,  obj, false);
    }

    /**
     * A primitive needs a PrimitiveCastable converter. A JSONObject with a node type is parsed and
     * built in scope, and any other JSONObject is passed on as its string form. Anything else
     * becomes null.
     */
    private Property(VariableScopeContainer scope, Creator.Castable conv, String name, Object obj, boolean legacy) {
        this.rawValue = name;
        PropertyValue tempValue;
        try {
            if (PrimitiveWrapper.isPrimitive(obj)) {
                if (conv instanceof Creator.PrimitiveCastable) {
                    tempValue = new PropertyValue.ConstantValue(
                            ((Creator.PrimitiveCastable)conv).withPrimitive(
                                    PrimitiveWrapper.fromObject(obj)));
                } else {
                    throw new CastMismatchException(conv.getClass(), name);
                }
            } else if (obj instanceof JSONObject) {
                JSONObject jsonObj = (JSONObject)obj;
                if (NodeDefinitionParser.hasNodeType(jsonObj)) {
                    tempValue = new PropertyValue.CastedNodeValue(
                            conv,
                            (Node) NodeDefinitionParser.parseNodeDefinitionWithFlag(jsonObj, legacy).construct(scope)
                    );
                } else if (conv instanceof Creator.PrimitiveCastable) {
                    // A plain JSON object with no node type is passed to the converter as its JSON
                    // text.
                    String str = obj.toString();
                    tempValue = new PropertyValue.ConstantValue(
                            ((Creator.PrimitiveCastable)conv).withPrimitive(
                                    PrimitiveWrapper.fromObject(str)));
                } else {
                    throw new CastMismatchException(conv.getClass(), name);

                }
            } else {
                tempValue = new PropertyValue.NullValue();
            }
        } catch (Exception e) {
            Log.v("Property", "Property error: "+obj+" constructor: "+conv.toString());
            e.printStackTrace();
            tempValue = new PropertyValue.NullValue();
        }
        this.value = tempValue;
    }

    /**
     * Wraps an already converted value as a constant; raw is not cast.
     */
    public Property(Object raw, String name){
        this.rawValue = name;
        this.value = new PropertyValue.ConstantValue(raw);
    }

    /**
     * Uses an existing node; each read evaluates it and casts the result with conv.
     */
    public Property(Creator.Castable<? super T> conv, Node node, String name) {
        this.rawValue = name;
        this.value = new PropertyValue.CastedNodeValue( conv, node );
    }

    public T getValue() {
        return PropertyValues.valueOf(this);
    }

    @Override
    public String getName() {
        return rawValue;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getOptionalValue(IUpdatables updatables) {
        // Unchecked cast: a converter that yields another type fails only where the caller uses
        // the result as T.
        return (T) value.getValue(updatables);
    }
}

/*
 * Evaluates named expressions for a record. Each expression sees the record as the variable
 * "Self". The constructor creates one caching ComputedPropertyHolder per definition. subscript
 * returns a holder's value and registers the caller's dependency on it. createJavaScriptValue
 * builds, once and on its first call, a separate Property per definition. Each Property is wrapped
 * as a no-argument Rhino function that reads the property again on every call. These JavaScript
 * functions construct their own nodes, so they do not share the holders' cached values.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.FunctionJavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.LazyLoader;
import cynelia.com.occasio.variables_scope.VariableScope;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Scriptable;

import typeutils.CastHelper;

/**
 * Computed Properties is a similar class to Computed Property Holder except it will automatically
 * create and hold Javascript Values in contrast to the property
 */
public class ComputedProperties {
    private final VariableScopeContainer variableScopeContainer;
    private final Map<String, Node.Definition> computedPropertyDefinitions;
    private final Map<String, ComputedPropertyHolder> computedPropertyHolders = new HashMap<>();

    public ComputedProperties(Map<String, Node.Definition> computedPropertyDefinitions,
                              Record record) {
        final Map<String, java.lang.Object> variables = new HashMap<>();
        // Self is the only variable, set in a root scope that has no parent.
        variables.put("Self", record);

        VariableScope rootVariableScope = new VariableScope(null, variables);
        // A single immutable scope container is shared by every holder and every JavaScript
        // property.
        this.variableScopeContainer = new VariableScopeContainer.Immutable(rootVariableScope);

        this.computedPropertyDefinitions = computedPropertyDefinitions;

        for (String name : computedPropertyDefinitions.keySet()) {
            // Holders are created eagerly here, but each builds its node only when its value is
            // first requested.
            computedPropertyHolders.put(name, new ComputedPropertyHolder(name, computedPropertyDefinitions.get(name), variableScopeContainer));
        }
    }

    /**
     * Built on the first createJavaScriptValue call and returned unchanged afterwards.
     */
    private final LazyLoader<Map<String, JavaScriptValue>> javascriptValue = new LazyLoader<Map<String, JavaScriptValue>>() {
        @Override
        protected Map<String, JavaScriptValue> getInstanceOf() {
            Map<String, Property> properties = buildComputedProperties(computedPropertyDefinitions, variableScopeContainer);
            Map<String, JavaScriptValue> returnMap = new HashMap<>();
            for(Map.Entry<String, Property> entry : properties.entrySet()) {
                returnMap.put(entry.getKey(),
                              new FunctionJavaScriptValue(
                                      new JavaScriptFunction(
                                              new ComputedPropertyFunction(entry.getValue()))));
            }

            return returnMap;
        }
    };

    private static Map<String, Property> buildComputedProperties(Map<String, Node.Definition> computedPropertyDefinitions,
                                                                 VariableScopeContainer variableScopeContainer) {

        // Delegates directly to getComputedProperties.
        Map<String, Property> computedProperties = ComputedProperties.getComputedProperties(computedPropertyDefinitions, variableScopeContainer);

        return computedProperties;
    }

    private static Map<String, Property> getComputedProperties(Map<String, Node.Definition> computedPropertyDefinitions,
                                                               VariableScopeContainer variableScopeContainer) {

        Map<String, Property> properties = new HashMap<>();

        for(Map.Entry<String, Node.Definition> entry : computedPropertyDefinitions.entrySet()) {
            properties.put(entry.getKey(),
                    new Property(new Creator.Castable() {
                        @Override
                        public Object cast(Type.Any typeData) {
                            // Casting is delegated to CastHelper, with this castable passed as the
                            // target.
                            return CastHelper.cast(this, typeData);
                        }
                    }, (Node) entry.getValue().construct(variableScopeContainer), entry.getKey()));
        }

        return properties;
    }

    private static class ComputedPropertyFunction extends NativeFunction {
        private final Property property;

        @Override
        public java.lang.Object call(Context cx, Scriptable scope, Scriptable thisObj, java.lang.Object[] args) {
            // Evaluated on each call. A null value, or one with no JavaScript form, returns the
            // value from JavaScriptValueFactory.create() instead.
            Type.Any value = (Type.Any)property.getValue();
            if (value != null) {
                    JavaScriptValue returnValue = value.createJavaScriptValue();
                    if(returnValue != null) {
                        return returnValue.asJavaScriptValue();
                    } else {
                        return JavaScriptValueFactory.create().asJavaScriptValue();
                    }
            } else {
                return JavaScriptValueFactory.create().asJavaScriptValue();
            }
        }

        private ComputedPropertyFunction(Property property) {
            this.property = property;
        }

        @Override
        protected int getParamAndVarCount() {
            // Both counts are zero and there are no names, so the function declares no parameters
            // or local variables.
            return 0;
        }

        @Override
        protected int getParamCount() {
            return 0;
        }

        @Override
        protected String getParamOrVarName(int index) {
            return null;
        }

        @Override
        protected int getLanguageVersion() {
            // Reports ES6 as the language version to Rhino.
            return Context.VERSION_ES6;
        }
    }

    public Map<String, JavaScriptValue> createJavaScriptValue() {
        return javascriptValue.get();
    }

    public Type.Any subscript(String key, IUpdatables updatables) {

        // The holders were created from this same key set, so the get never misses for a defined
        // key. Undefined keys give null.
        if(computedPropertyDefinitions.keySet().contains(key)) {
            return computedPropertyHolders.get(key).getComputedProperty(updatables);
        } else {
            return null;
        }

    }
}

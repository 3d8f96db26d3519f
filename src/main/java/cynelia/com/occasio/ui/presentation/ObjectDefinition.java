/*
 * Parses one object's JSON once into the values that every instance shares. Identity fields are
 * read eagerly, actions go through ActionParser, action bindings become nested string maps, and
 * computed properties become node definitions. The raw JSON is kept so that "visible" and the
 * declared variables are read on demand, and getVariableProperties builds fresh Variable objects
 * on each call. Subclasses supply init, which the replication classes call with a scope and a
 * parent. getReplication tells those classes whether the object is built once or once per
 * collection item.
 */
package cynelia.com.occasio.ui.presentation;

import actions.model.ActionConstructor;
import object_model.ComputedViewProperty;
import objects.SettableVariable;

import cynelia.com.occasio.actions.ActionParser;
import cynelia.com.occasio.actions.EventType;
import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.DynamicProperty;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefinition;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the app definition says about one object, shared by every instance built from it:
 * "id", optional "name" (the object is then published under that name in its scope), "uuid",
 * "class", "tag" (its place among its parent's children), "visible" (a node), "actions" (per
 * event), "action_bindings" (per event, the parameters the actions see), "computed_properties"
 * (name to node), "variables" ([{"name", "type", "value"}], settable from scripts) and
 * "replication" ({"collection", "variable"}: one instance per item of the collection).
 */
public abstract class ObjectDefinition<CP extends IObjectProperties<?>> implements ObjectConstructor.IReplicatable {
    /**
     * Kept after parsing because getVisible and getVariableProperties read from it on every call.
     */
    private final JSONObject json;
    private final int id;
    private final String name;
    private final UUID uuid;
    private final String className;
    private final String tag;
    private final Map<EventType, List<ActionConstructor>> actions;
    private final Map<String, Map<String, String>> actionBindings = new HashMap<>();
    private final Map<String, Node.Definition> computedViewProperties = new HashMap<>();
    private final ReplicatableDefinition replication;

    public ObjectDefinition(JSONObject json) throws JSONException {
        this.json = json;
        // A missing "id" gives 0, so objects without one share that id, which is also the id named
        // in variable errors.
        id = json.optInt("id", 0);
        name = json.has("name") ? json.getString("name") : null;
        // Without a "uuid" a random one is drawn, so parsing the same JSON twice gives two
        // different ids. A malformed string makes UUID.fromString throw IllegalArgumentException
        // out of the constructor.
        uuid = json.has("uuid") ? UUID.fromString(json.getString("uuid")) : UUID.randomUUID();
        className = json.has("class") ? json.getString("class") : null;
        tag = json.has("tag") ? json.getString("tag") : null;
        actions = ActionParser.parseEventActions(json.optJSONArray("actions"));

        // Event names stay raw strings here, unlike actions, whose keys are EventType values. For
        // {"tap": {"item": "x"}} the map gets "tap" mapped to {"item": "x"}, and a non-object
        // value under an event makes getJSONObject throw.
        JSONObject bindings = json.optJSONObject("action_bindings");
        if (bindings != null) {
            for (Iterator<String> events = bindings.keys(); events.hasNext(); ) {
                String event = events.next();
                JSONObject eventBindings = bindings.getJSONObject(event);
                Map<String, String> parameters = new HashMap<>();
                for (Iterator<String> keys = eventBindings.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    parameters.put(key, eventBindings.getString(key));
                }
                actionBindings.put(event, parameters);
            }
        }

        // Each entry must be an object holding a node definition, and one bad entry fails the
        // whole constructor through parseNode.
        JSONObject computed = json.optJSONObject("computed_properties");
        if (computed != null) {
            for (Iterator<String> keys = computed.keys(); keys.hasNext(); ) {
                String key = keys.next();
                computedViewProperties.put(key, parseNode(computed.getJSONObject(key)));
            }
        }

        // Null means no replication, which ReplicatableObjectConstructor.init reads as a single
        // instance.
        replication = json.has("replication") ? new ReplicatableDefinition(json.getJSONObject("replication")) : null;
    }

    /**
     * Turns any failure of the node parser, checked or unchecked, into a JSONException carrying
     * only its message, so the constructor's declared exception covers it.
     */
    private static Node.Definition parseNode(JSONObject json) throws JSONException {
        try {
            return NodeDefinitionParser.parseNodeDefinition(json);
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getClassName() {
        return className;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Read from the JSON on each call, and null when "visible" is absent or not a JSON object.
     */
    public JSONObject getVisible() {
        return json.optJSONObject("visible");
    }

    /** New variables for each instance, so instances don't share their values. */
    public AnyProperty[] getVariableProperties() {
        // Missing "variables" gives an empty array, not null.
        JSONArray variables = json.optJSONArray("variables");
        if (variables == null) {
            return new AnyProperty[0];
        }
        AnyProperty[] properties = new AnyProperty[variables.length()];
        // Entries keep their array order, and one without "value" starts as null. Any failure,
        // such as a missing name or type or a value the type rejects, drops the whole array and
        // rethrows as IllegalStateException naming the object id.
        try {
            for (int i = 0; i < variables.length(); i++) {
                JSONObject variable = variables.getJSONObject(i);
                TypeDefinition type = new TypeDefinition(variable.getJSONObject("type"));
                properties[i] = new Variable(variable.getString("name"), type,
                        variable.has("value") ? type.loadFromJson(variable.get("value")) : null);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Object " + id + ": invalid variables", e);
        }
        return properties;
    }

    /**
     * The map itself, not a copy, shared by every instance built from this definition, as are the
     * maps returned by actions and actionBindings.
     */
    public Map<String, Node.Definition> getComputedViewProperties() {
        return computedViewProperties;
    }

    public Map<EventType, List<ActionConstructor>> actions() {
        return actions;
    }

    public Map<String, Map<String, String>> actionBindings() {
        return actionBindings;
    }

    @Override
    public ReplicatableDefinition getReplication() {
        return replication;
    }

    /**
     * Builds one instance's properties in the given scope under the given parent.
     * ManyReplicatableObject calls it once per holder; the single case in
     * ReplicatableObjectConstructor calls it once in all.
     */
    @Override
    public abstract CP init(VariableScopeContainer variableScopeContainer, IObjectProperties parent);

    /** A declared variable: it starts at its value, and scripts set it to any value its type accepts. */
    private static final class Variable extends DynamicProperty implements SettableVariable {
        private final TypeDefinition type;

        private Variable(String name, TypeDefinition type, Type.Any initialValue) {
            super(name, initialValue);
            this.type = type;
        }

        @Override
        public void setJavaScriptValue(JavaScriptValue value) throws Exception {
            setValue(type.loadFromJavaScript(value));
        }
    }
}

/*
 * Builds a template-backed object definition from JSON, holding a required integer "template"
 * identifier and an optional list of named connections, each parsed into a node definition. At
 * init time a ViewTemplateConstructor for that identifier receives this definition, reads the
 * connections through getConnections, and produces the object properties.
 */
package cynelia.com.occasio.ui.presentation.object_definitions;

import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.templates.ViewTemplateConstructor;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateObjectDefinition extends ObjectDefinition {

    private final int templateId;
    private final Map<String, Node.Definition> connections = new HashMap<>();

    public TemplateObjectDefinition(JSONObject json) throws JSONException {
        super(json);
        // getInt throws JSONException when "template" is missing or not a number, which aborts
        // construction before any connection is read.
        templateId = json.getInt("template");

        JSONArray connectionsJSON = json.optJSONArray("connections");
        if (connectionsJSON != null) {
            for (int i = 0; i < connectionsJSON.length(); i++) {
                JSONObject connectionJSON = connectionsJSON.getJSONObject(i);
                try {
                    // Each entry needs a "connection" string and a "value" object. A repeated
                    // connection name replaces the earlier entry. An entry whose node type is
                    // unknown is logged and left out, and parsing continues with the next one.
                    connections.put(connectionJSON.getString("connection"), NodeDefinitionParser.parseNodeDefinition(connectionJSON.getJSONObject("value")));
                } catch (UnknownNodeType e) {
                    Logger.logException(e);
                }
            }
        }
    }

    /**
     * Returns the internal map itself, so changes a caller makes are seen by this definition.
     */
    public Map<String, Node.Definition> getConnections() {
        return connections;
    }

    @Override
    public IObjectProperties init(VariableScopeContainer scopeContainer, IObjectProperties parent) {
        try {
            // A new constructor is created on every call. When it reports invalid JSON, the error
            // is logged and null is returned, so callers must accept a null result.
            return new ViewTemplateConstructor(templateId).init(this, scopeContainer, parent);
        } catch (PresentationError.InvalidJSON e) {
            e.printStackTrace();
            Logger.logException(e);
        }

        return null;
    }
}

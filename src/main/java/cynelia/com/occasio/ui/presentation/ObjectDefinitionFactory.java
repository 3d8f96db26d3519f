/*
 * Chooses the concrete definition class for one object JSON. A null object is rejected as
 * InvalidJSON, the presence of a "template" key selects TemplateObjectDefinition whatever that
 * key's value is, and everything else becomes a ViewObjectDefinition.
 */
package cynelia.com.occasio.ui.presentation;

import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.object_definitions.TemplateObjectDefinition;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object with a "template" id is an instance of that storyboard template; any other object is
 * a view of its "class".
 */
public final class ObjectDefinitionFactory {
    private ObjectDefinitionFactory() {
    }

    public static ObjectDefinition createObjectDefinition(JSONObject json) throws PresentationError.InvalidJSON, JSONException {
        if (json == null) {
            throw new PresentationError.InvalidJSON("Object definition is not a JSON object");
        }
        if (json.has("template")) {
            return new TemplateObjectDefinition(json);
        }
        return new ViewObjectDefinition(json);
    }
}

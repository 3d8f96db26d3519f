/*
 * Parses one interface definition from JSON into an id, a JsonFactory for
 * InterfaceFragmentProperties, a view object definition and an optional list of control
 * definitions, all built once in the constructor. Later calls turn these into per-scope objects:
 * createFragment builds the properties and createViewProperties initialises the view definition,
 * each with the VariableScopeContainer passed in.
 */
package app.interactive.screens;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.ObjectDefinitionFactory;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterfaceDefinition {
    private final List controls;
    private final int id;
    private final cynelia.com.occasio.ui.interface_fragment.InterfaceFragmentProperties.Factory propertiesFactory;
    private final ObjectConstructor.IDefined viewDefinition;

    public InterfaceDefinition(JSONObject json) throws PresentationError.InvalidJSON {
        try {
            // optInt returns -1 both when id is absent and when it cannot be read as a number, so
            // either case, like an explicit -1, fails as missing or corrupt.
            int parsedId = json.optInt("id", -1);
            this.id = parsedId;
            if (parsedId == -1) {
                throw new PresentationError.InvalidJSON("Interface ID missing or corrupt");
            }
            // properties and view are required: getJSONObject throws JSONException when either is
            // missing or not an object, and the catch turns that into the generic corrupt error.
            this.propertiesFactory = new cynelia.com.occasio.ui.interface_fragment.InterfaceFragmentProperties.Factory.JsonFactory(json.getJSONObject("properties"));
            this.viewDefinition = ObjectDefinitionFactory.createObjectDefinition(json.getJSONObject("view"));
            JSONArray controlsArray = json.optJSONArray("controls");
            if (controlsArray != null) {
                this.controls = new ArrayList();
                for (int i = 0; i < controlsArray.length(); i++) {
                    this.controls.add(ObjectDefinitionFactory.createObjectDefinition(controlsArray.getJSONObject(i)));
                }
            } else {
                // A missing controls array leaves the list null rather than empty, so callers of
                // getControls must check for null.
                this.controls = null;
            }
        } catch (JSONException e) {
            throw new PresentationError.InvalidJSON("Interface corrupt");
        }
    }

    public List getControls() {
        return this.controls;
    }

    public cynelia.com.occasio.ui.interface_fragment.InterfaceFragmentProperties createFragment(VariableScopeContainer variableScopeContainer) {
        return this.propertiesFactory.create(variableScopeContainer);
    }

    public IOccasioCompatibleProperties createViewProperties(VariableScopeContainer variableScopeContainer) {
        return (IOccasioCompatibleProperties) this.viewDefinition.init(variableScopeContainer, null);
    }

    public int getId() {
        return this.id;
    }
}

package cynelia.com.occasio.ui.presentation.interface_objects.views.templates;

import actions.model.Action2;

import property.PropertyConnection;

import connection.TemplateConnection;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.actions.EventType;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.TemplateObjectDefinition;
import cynelia.com.occasio.ui.view_templates.TemplateDescription;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backing properties objects for the view_template constructor.
 *
 * Instances will operate under the following conditions
 * - Their definition will be a TemplateObjectDefinition
 * - They will be created based on a valid view_template OID
 */

public final class ViewTemplateProperties extends IOccasioCompatibleProperties {

    /**
     * The properties created from the view_template object, used to initialise the view
     */
    private final IObjectProperties<?> iObjectProperties;

    /**
     * Static connections that are defined on the template object definition itself, we need to
     * retain references to these
     */
    public final List<TemplateConnection> viewTemplateConnectionList = new ArrayList<>();

    /**
     * Basic constructor for the instance
     *
     * @param definition  The TemplateObjectDefinition used to initialize the instance
     * @param parentScope A VariableScopeContainer that is associated with the parent of any objects
     *                    that are created
     * @param viewTemplateOid ID object of the view_template to use
     */
    public ViewTemplateProperties(TemplateObjectDefinition definition, VariableScopeContainer parentScope, int viewTemplateOid, IObjectProperties<?> parent) {
        super(definition, parentScope, parent);

        // Null when the storyboard holds no template with this id; in that case the view has no
        // properties and init returns null.
        TemplateDescription templateDescription = BaseOccasioApplication.getStoryboard().findTemplate(viewTemplateOid);

        if (templateDescription != null) {
            // In here we go through the template description, which is what our view_template object contains.
            // We use this to create the connections that we need
            Set<Map.Entry<String, Node.Definition>> templatePropertyDefinitions = templateDescription.getProperties().entrySet();
            // Template properties and the outer connections share this one scope, which is how
            // values passed in from the parent reach the template's contents.
            VariableScopeContainer.Immutable immutableConnectionScope = new VariableScopeContainer.Immutable();
            for (Map.Entry<String, Node.Definition> entry : templatePropertyDefinitions) {
                // Properties with no definition are skipped, so they never become connections.
                if (entry.getValue() == null) {
                    continue;
                }

                // Register each template property as a connection in the template's own scope
                register(new PropertyConnection(entry.getKey(), entry.getValue(), immutableConnectionScope));
            }

            // Each connection on the definition is evaluated in the parent scope
            Map<String, Node.Definition> connectionDefinitions = definition.getConnections();
            if (connectionDefinitions.size() > 0) {
                for (String key : connectionDefinitions.keySet()) {
                    // Each connection is evaluated in the parent's scope and its result is written
                    // into the template scope; the list keeps a reference to each of them.
                    viewTemplateConnectionList.add(new TemplateConnection(key, connectionDefinitions.get(key), parentScope, immutableConnectionScope));
                }
            }

            // Runs only once every connection has been registered, so the properties it builds can
            // find every value in the scope.
            iObjectProperties = templateDescription.initProperties(immutableConnectionScope, this);
        } else {
            iObjectProperties = null;
        }
    }

    @Override
    public List<Action2> findEnabledActions(StoryboardInterface storyboardInterface, EventType event) {
        return super.findEnabledActions(storyboardInterface, event);
    }

    /**
     * Returns null when the template could not be found, so callers have to cope with there being
     * no view.
     */
    @Override
    public IObject init(Parent parent) {
        if (iObjectProperties != null) {
            return iObjectProperties.init(parent);
        } else {
            return null;
        }
    }


}

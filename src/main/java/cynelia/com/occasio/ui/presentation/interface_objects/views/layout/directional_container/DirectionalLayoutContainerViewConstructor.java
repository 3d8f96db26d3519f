/*
 * Creates the properties object shared by the vertical and horizontal directional containers.
 * `init` only wraps the definition, parent scope and parent properties in a
 * DirectionalLayoutContainerViewProperties, which reads the class name itself to choose its
 * orientation.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class DirectionalLayoutContainerViewConstructor implements ObjectConstructor.Definition {

    public static final String TYPE_VERTICAL = "vertical_layout_container_view";
    /**
     * The properties class compares the class name with this same text; any other name,
     * TYPE_VERTICAL included, gives a vertical container.
     */
    public static final String TYPE_HORIZONTAL = "horizontal_layout_container_view";

    @Override
    public DirectionalLayoutContainerViewProperties init(ViewObjectDefinition definition, VariableScopeContainer parentScope, IObjectProperties parentProperties) {
        return new DirectionalLayoutContainerViewProperties(definition, parentScope, parentProperties);
    }

}

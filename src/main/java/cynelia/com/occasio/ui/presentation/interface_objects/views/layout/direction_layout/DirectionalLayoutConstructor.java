/*
 * Builds the properties object for both horizontal and vertical layout types. The orientation is
 * not chosen here. DirectionalLayoutProperties picks it by comparing the definition's class name
 * with the horizontal type string.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * Constructor for the horizontal and vertical directional layouts.
 */
public class DirectionalLayoutConstructor implements ObjectConstructor.Definition {

    /**
     * Only this value is compared. The vertical name is never checked, so any other class name
     * gives a vertical layout.
     */
    public static final String TYPE_HORIZONTAL = "horizontal_layout_view";
    public static final String TYPE_VERTICAL = "vertical_layout_view";

    @Override
    public DirectionalLayoutProperties init(final ViewObjectDefinition objectDefinition, final VariableScopeContainer scope, final IObjectProperties superProperties) {
        return new DirectionalLayoutProperties(objectDefinition, scope, superProperties);
    }

}

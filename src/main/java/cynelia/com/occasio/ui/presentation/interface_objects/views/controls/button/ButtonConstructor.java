/*
 * Factory that turns a view definition of class "button" into ButtonProperties, passing the
 * definition, its variable scope and the parent properties through unchanged.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * Builds ButtonProperties for view definitions of class "button".
 */
public class ButtonConstructor implements ObjectConstructor.Definition {
    /**
     * The class name this constructor handles.
     */
    public static final String TYPE = "button";

    @Override
    public ButtonProperties init(ViewObjectDefinition viewObjectDefinition, VariableScopeContainer variableScopeContainer, IObjectProperties iObjectProperties) {
        return new ButtonProperties(viewObjectDefinition, variableScopeContainer, iObjectProperties);
    }
}

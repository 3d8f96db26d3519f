/*
 * Factory that turns a view definition of class "switch" into SwitchProperties, passing the
 * definition, scope and parent properties through unchanged.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.occasio_switch;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * Builds SwitchProperties for view definitions of class "switch".
 */
public class SwitchConstructor implements ObjectConstructor.Definition {
    /**
     * The class name this constructor handles.
     */
    public static final String TYPE = "switch";

    @Override
    public SwitchProperties init(ViewObjectDefinition viewObjectDefinition, VariableScopeContainer variableScopeContainer, IObjectProperties iObjectProperties) {
        return new SwitchProperties(viewObjectDefinition, variableScopeContainer, iObjectProperties);
    }
}

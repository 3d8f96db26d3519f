/*
 * Factory that turns a view definition of class "text_field" into TextFieldProperties, passing the
 * definition, scope and parent properties through unchanged.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * Builds TextFieldProperties for view definitions of class "text_field".
 */
public class TextFieldConstructor implements ObjectConstructor.Definition {
    /**
     * The class name this constructor handles.
     */
    public static final String TYPE = "text_field";

    @Override
    public TextFieldProperties init(ViewObjectDefinition viewObjectDefinition, VariableScopeContainer variableScopeContainer, IObjectProperties iObjectProperties) {
        return new TextFieldProperties(viewObjectDefinition, variableScopeContainer, iObjectProperties);
    }
}

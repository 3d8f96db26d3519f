/*
 * Factory that turns a view definition of class "date_field" into DateFieldProperties, passing the
 * definition, scope and parent properties through unchanged.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * Builds DateFieldProperties for view definitions of class "date_field".
 */
public class DateFieldConstructor implements ObjectConstructor.Definition {
    /**
     * The class name this constructor handles.
     */
    public static final String TYPE = "date_field";

    @Override
    public DateFieldProperties init(ViewObjectDefinition viewObjectDefinition, VariableScopeContainer variableScopeContainer, IObjectProperties iObjectProperties) {
        return new DateFieldProperties(viewObjectDefinition, variableScopeContainer, iObjectProperties);
    }
}

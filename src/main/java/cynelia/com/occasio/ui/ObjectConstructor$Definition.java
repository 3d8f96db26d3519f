package cynelia.com.occasio.ui;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * Builds object properties from a view definition within a variable scope.
 */
public interface ObjectConstructor$Definition {
    IObjectProperties init(ViewObjectDefinition viewObjectDefinition, VariableScopeContainer variableScopeContainer, IObjectProperties iObjectProperties);
}

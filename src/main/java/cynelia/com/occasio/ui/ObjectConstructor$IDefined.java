package cynelia.com.occasio.ui;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * Object that builds its own properties, given a scope and properties.
 */
public interface ObjectConstructor$IDefined {
    IObjectProperties init(VariableScopeContainer variableScopeContainer, IObjectProperties iObjectProperties);
}

/*
 * Maps the barcode type key to a factory that wraps a view definition in BarcodeProperties, which
 * later builds the Barcode view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class BarcodeConstructor implements ObjectConstructor.Definition
{
    public static final String TYPE = "barcode";

    @Override
    public BarcodeProperties init(final ViewObjectDefinition objectDefinition, final VariableScopeContainer variableScope, final IObjectProperties parentProperties)
    {
        // The variable scope and parent properties pass through unchanged to the properties
        // object.
        return new BarcodeProperties(objectDefinition,variableScope,parentProperties);
    }
}

/*
 * Maps the "label" type key to LabelProperties: init builds the property set from the view
 * definition, its variable scope and the parent's properties, and the Label view itself is created
 * later by initBaseView.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class LabelConstructor implements ObjectConstructor.Definition
{
    public static final String TYPE = "label";

    @Override
    public LabelProperties init(ViewObjectDefinition viewObjectDefinition, VariableScopeContainer variableScopeContainer, IObjectProperties parentProperties)
    {
        return new LabelProperties(viewObjectDefinition, variableScopeContainer, parentProperties);
    }
}

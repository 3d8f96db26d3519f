/*
 * Maps the "image" type key to ImageVProperties: init builds the property set from a view
 * definition, its variable scope and the parent's properties, and the ImageV view itself is
 * created later by initBaseView.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class ImageVConstructor implements ObjectConstructor.Definition
{
    public static final String TYPE = "image";

    @Override
    public ImageVProperties init(ViewObjectDefinition viewObjectDefinition, VariableScopeContainer variableScopeContainer, IObjectProperties parentProperties)
    {
        return new ImageVProperties(viewObjectDefinition, variableScopeContainer, parentProperties);
    }
}

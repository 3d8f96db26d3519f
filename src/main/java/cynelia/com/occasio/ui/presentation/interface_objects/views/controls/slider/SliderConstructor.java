/*
 * Definition for the slider: each init call returns a new SliderProperties built from the given
 * view definition, variable scope container and object properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class SliderConstructor implements ObjectConstructor.Definition {
    /**
     * Type name held as a public constant; init does not read it.
     */
    public static final String TYPE = "slider";

    @Override
    public SliderProperties init(
        ViewObjectDefinition viewObjectDefinition,
        VariableScopeContainer variableScopeContainer,
        IObjectProperties iObjectProperties
    ) {
        return new SliderProperties(
            viewObjectDefinition,
            variableScopeContainer,
            iObjectProperties
        );
    }
}

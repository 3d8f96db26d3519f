/*
 * Turns an activity indicator definition into an ActivityIndicatorProperties, which later builds
 * the view itself.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class ActivityIndicatorConstructor implements ObjectConstructor.Definition
{
    /**
     * Key naming this kind of object.
     */
    public static final String TYPE = "activity_indicator";

    @Override
    public ActivityIndicatorProperties init(final ViewObjectDefinition objectDefinition, final VariableScopeContainer variableScope, final IObjectProperties parentProperties)
    {
        // The variable scope and parent properties pass through unchanged to the properties
        // object.
        return new ActivityIndicatorProperties(objectDefinition, variableScope, parentProperties);
    }
}

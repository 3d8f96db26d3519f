/*
 * Reads the size and colour of an activity indicator from a view definition and creates the
 * matching ActivityIndicator when asked for its view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.ui.IndicatorSize;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class ActivityIndicatorProperties extends BaseViewV2Properties<ActivityIndicator>
{

    /**
     * Keys looked up in the definition's property map.
     */
    private static final String PROPERTY_NAME_COLOR = "color";
    private static final String PROPERTY_NAME_SIZE = "size";

    /**
     * Package-visible so ActivityIndicator can attach its appliers to them; each is built against
     * the given variable scope.
     */
    final Property mIndicatorSize;
    final Property mColour;

    public ActivityIndicatorProperties(final ViewObjectDefinition objectDefinition, final VariableScopeContainer variableScope, final IObjectProperties parentProperties)
    {
        super(objectDefinition, variableScope, parentProperties);
        // The base constructor runs first, so these two are built after the inherited properties.
        mIndicatorSize = new Property(variableScope, IndicatorSize.CREATOR, objectDefinition.getProperties(), PROPERTY_NAME_SIZE);
        mColour = new Property(variableScope,Colour.CREATOR, objectDefinition.getProperties(), PROPERTY_NAME_COLOR);
    }

    @Override
    public ActivityIndicator initBaseView(final Parent parent)
    {
        // Passes this object so the view reads mColour and mIndicatorSize directly.
        return new ActivityIndicator(parent, this);
    }
}

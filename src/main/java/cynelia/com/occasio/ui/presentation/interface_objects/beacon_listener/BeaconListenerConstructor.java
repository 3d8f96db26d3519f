/*
 * Creates BeaconListenerProperties from a view object definition, a scope container and the
 * parent's properties; the rendered BeaconListener is built later by those properties' init.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.beacon_listener;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * A class to construct a beacon listener.
 */
public class BeaconListenerConstructor implements ObjectConstructor.Definition
{
    /**
     * Type name this constructor stands for.
     */
    public static final String TYPE = "beacon_listener";

    @Override
    public BeaconListenerProperties init(ViewObjectDefinition objectDefinition, VariableScopeContainer variableScopeContainer, IObjectProperties properties)
    {
        return new BeaconListenerProperties(objectDefinition, variableScopeContainer, properties);
    }
}

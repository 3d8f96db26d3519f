/*
 * Extends the shared object properties with a beacons collection, an rssi number and a
 * listen-in-background flag, each read from the definition's properties and registered after the
 * base ones. init creates the BeaconListener that reads these properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.beacon_listener;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * Properties for a beacon listener object.
 */
final class BeaconListenerProperties extends IObjectProperties<BeaconListener>
{
    /**
     * Package-private so BeaconListener can read mBeacons and mRssi directly.
     */
    final Property mBeacons;
    final Property mRssi;
    private final Property mListenInBackground;

    public BeaconListenerProperties(ViewObjectDefinition objectDefinition, VariableScopeContainer variableScopeContainer, IObjectProperties<?> parent)
    {
        // The base constructor runs first, registering visibility, variable and computed
        // properties and publishing the name.
        super(objectDefinition, variableScopeContainer, parent);

        mBeacons = new Property(variableScopeContainer, ImmutableCollection.constructor(), objectDefinition.getProperties(), "beacons");
        mRssi = new Property(variableScopeContainer, Number.CREATOR, objectDefinition.getProperties(), "rssi");
        mListenInBackground = new Property(variableScopeContainer, Bool.CREATOR, objectDefinition.getProperties(), "listen_in_background");

        register(mBeacons, mRssi, mListenInBackground);
    }

    @Override
    public BeaconListener init(Parent parent)
    {
        // Each call builds a new BeaconListener, which adds itself to BeaconRegistry through its
        // rssi applier.
        return new BeaconListener(parent, this);
    }
}

/*
 * Interface object that observes BeaconRegistry and turns beacon sightings into the named events
 * "beacon_appear" and "beacon_disappear" on its properties. Each event carries the beacon's uuid,
 * major and minor as "Beacon" and a timestamp as "Transit"; actions see them only if the event's
 * bindings name those keys. The listener is added to the registry only from the rssi applier,
 * which re-registers it with each new rssi value. Beacon filters are read from the beacons
 * property each time the registry asks for them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.beacon_listener;

import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BeaconSet;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.update_notifications.IUpdatables;

import beacons.BeaconRegistry;

import io.attractions.bluetooth.beacon.manager.Beacon;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A beacon listener, that listens for events for a set of beacons and triggers the appropriate actions.
 */
public class BeaconListener extends cynelia.com.occasio.ui.presentation.interface_objects.Object implements BeaconRegistry.BeaconObserver
{
    public static final String TAG = "BeaconListener";

    /**
     * Keeps the rssi applier that drives registration.
     */
    private final ApplierContainer applierContainer = new ApplierContainer();
    private final BeaconListenerProperties properties;

    BeaconListener(Parent parent, BeaconListenerProperties properties)
    {
        super(parent, properties);

        this.properties = properties;

        applierContainer.apply(properties.mRssi, new SingleApplier<Number>()
        {
            @Override
            public void apply(Number value)
            {
                // Re-register with the new signal strength threshold
                BeaconRegistry.getInstance().removeObserver(BeaconListener.this);
                // A missing rssi maps to Integer.MIN_VALUE, the smallest int.
                BeaconRegistry.getInstance().addObserver(BeaconListener.this, value == null ? Integer.MIN_VALUE : value.intValue());
            }
        });
    }

    @Override
    public void beaconDidAppear(Beacon beacon)
    {
        HashMap<String, Type.Any> values = new HashMap<>();
        values.put("Beacon", new BeaconSet(beacon.getUuid(), beacon.getMajor(), beacon.getMinor()));
        // On appearance the timestamp is the current time.
        values.put("Transit", new TStamp(System.currentTimeMillis()));
        // No listener is passed and whether any action ran is ignored.
        properties.performAction(this, "beacon_appear", values, null);
    }

    @Override
    public void beaconDidDisappear(Beacon beacon, long startTimestampMS, long lastAdvertisementTimestampMS, int countAdvertisements)
    {
        HashMap<String, Type.Any> values = new HashMap<>();
        values.put("Beacon", new BeaconSet(beacon.getUuid(), beacon.getMajor(), beacon.getMinor()));
        // On disappearance the timestamp is when the sighting started, not the last advertisement,
        // so it matches the appearance time of the same sighting.
        values.put("Transit", new TStamp(startTimestampMS));
        properties.performAction(this, "beacon_disappear", values, null);
    }

    @Override
    public Set<BeaconRegistry.BeaconObserver.BeaconFilter> getBeaconFilters(IUpdatables updatables)
    {
        // The beacons value is optional; when unset the registry gets an empty set. Copying into a
        // HashSet collapses duplicate filters.
        final ImmutableCollection collection = (ImmutableCollection) properties.mBeacons.getOptionalValue(updatables);

        if (collection != null)
        {
            return new HashSet<>(collection.getValues());
        }
        return Collections.emptySet();
    }
}

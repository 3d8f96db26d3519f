/*
 * Script function, registered with FunctionRegistry while active, that returns when the device
 * last reported a location.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.Location;
import cynelia.com.occasio.utils.LocationManager;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

/**
 * The time of the last location the device reported, or null before it reported any; read on
 * every call.
 */
public class LatestReportedLocationDate implements Function {
    public static final String TYPE = "latestReportedLocationTimestamp";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final TStamp execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // Reads LocationManager's last location on every call; arguments and updatables are not
        // read.
        Location location = LocationManager.getInstance().getLastLocation();
        // The TStamp takes the location's time as it is; no location gives null.
        return location != null ? new TStamp(location.getTime()) : null;
    }
}

/*
 * Script function over a Location and a Region argument: it resolves the location's coordinates
 * and asks the region whether it contains them, wrapping the answer in a Bool. Activation adds it
 * to FunctionRegistry and deactivation removes it.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.LatitudeLongitude;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

/**
 * Whether a location lies in any part of a region, or null while the location has no coordinates.
 */
public class LocationInRegion implements Function {
    public static final String TYPE = "locationInRegion";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Bool execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // Argument 0 must be a Location or the cast throws; the updatables are passed along to the
        // resolution.
        LatitudeLongitude coordinates = ((Location) arguments.get(0)).resolveCoordinates(updatables);
        Region region = arguments.get(1);
        // The region is only asked once coordinates exist.
        return coordinates != null ? new Bool(region.containsCoordinates(coordinates)) : null;
    }
}

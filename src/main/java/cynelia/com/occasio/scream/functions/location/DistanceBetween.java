/*
 * Script function, registered with FunctionRegistry while active, that measures the distance
 * between two locations with Android's Location.distanceBetween.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.LatitudeLongitude;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

/**
 * The distance in metres along the earth's surface between two locations, or null while either
 * has no coordinates, such as a user location before its first fix.
 */
public class DistanceBetween implements Function {
    public static final String TYPE = "distanceBetween";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Distance execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // Both locations resolve with the caller's updatables before either is checked for null.
        LatitudeLongitude from = ((Location) arguments.get(0)).resolveCoordinates(updatables);
        LatitudeLongitude to = ((Location) arguments.get(1)).resolveCoordinates(updatables);
        if (from == null || to == null) {
            return null;
        }
        // A one-element array asks only for the distance, which distanceBetween writes in metres
        // to results[0]; a longer array would also receive bearings.
        float[] results = new float[1];
        android.location.Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);
        // The float result is widened to double for Distance.
        return new Distance((double) results[0]);
    }
}

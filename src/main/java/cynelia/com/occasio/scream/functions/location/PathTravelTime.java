/*
 * Script function that estimates how long walking a Path argument takes by dividing its distance
 * by a fixed pace; it is in FunctionRegistry between activation and deactivation.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.data.individual.Path;
import cynelia.com.occasio.io.types.data.individual.TimeInterval;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

/**
 * The time in seconds that walking a path takes.
 */
public class PathTravelTime implements Function {
    public static final String TYPE = "pathTravelTime";

    /**
     * A typical walking pace, in metres a second.
     */
    private static final double WALKING_SPEED = 1.4;

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final TimeInterval execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // Treats the distance's value as metres to match WALKING_SPEED: a 700 m path gives 700 /
        // 1.4 = 500 seconds, and a zero-length path gives zero.
        return new TimeInterval(((Path) arguments.get(0)).getDistance().doubleValue() / WALKING_SPEED);
    }
}

/*
 * Script function that returns the Distance of its Path argument; activation adds it to
 * FunctionRegistry and deactivation removes it.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Path;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

/**
 * The length of a path.
 */
public class PathDistance implements Function {
    public static final String TYPE = "pathDistance";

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
        // Argument 0 must be a Path or the cast throws; the Distance is returned as the path gives
        // it, with no conversion here.
        return ((Path) arguments.get(0)).getDistance();
    }
}

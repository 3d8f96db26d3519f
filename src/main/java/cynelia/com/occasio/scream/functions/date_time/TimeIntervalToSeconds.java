/*
 * Wraps the first argument, cast to java.lang.Number, in the project's own Number type and returns
 * it.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

/**
 * Converts a TimeInterval into a number of seconds.
 */
public class TimeIntervalToSeconds implements Function {
    public static final String TYPE = "timeIntervalToSeconds";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // The bare Number here is java.lang.Number, because the project's Number class is not
        // imported and is written fully qualified. An argument that is not a java.lang.Number
        // fails the cast.
        return new cynelia.com.occasio.io.types.data.individual.Number((Number)arguments.get(0));
    }
}

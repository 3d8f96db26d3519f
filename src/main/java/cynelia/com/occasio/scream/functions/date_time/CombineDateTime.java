/*
 * Builds one date-time value from a date argument at index 0 and a time argument at index 1. The
 * function registers with FunctionRegistry when activated and unregisters when deactivated.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Time;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class CombineDateTime implements Function {
    public static final String TYPE = "combineDateTime";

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
        DateType date = arguments.get(0);
        Time time = arguments.get(1);

        // The two argument objects go straight into the DateTimeType constructor; this function
        // does no checking or conversion of them.
        return new DateTimeType(date, time);
    }
}

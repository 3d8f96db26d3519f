/*
 * Returns the signed time from the first TStamp argument to the second, as whole seconds in a
 * TimeInterval.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TimeInterval;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

/**
 * Computes the time interval between two TStamps and returns it correctly scaled.
 */
public class TimeIntervalBetween implements Function {
    public static final String TYPE = "timeIntervalBetween";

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
        TStamp tStamp1 = (TStamp)arguments.get(0);
        TStamp tStamp2 = (TStamp)arguments.get(1);

        // The value is positive when the second stamp is later and negative when it is earlier.
        long intervalMillis = tStamp2.getTime() - tStamp1.getTime();

        // Integer division drops the fraction toward zero: 1999 ms gives 1 and -1500 ms gives -1.
        return new TimeInterval(intervalMillis / 1000);
    }
}

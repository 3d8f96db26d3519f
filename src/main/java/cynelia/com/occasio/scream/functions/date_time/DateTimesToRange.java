/*
 * Builds a DateTimeRange from a start and an end DateTime, taken as arguments 0 and 1. When the
 * end comes before the start it returns null instead of raising an error. activateFunction and
 * deactivateFunction register and unregister this same instance with FunctionRegistry.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeRange;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeOrderException;

import registry.FunctionRegistry;

/**
 * Combines two DateTimes into a DateTimeRange.
 */
public class DateTimesToRange implements Function {
    public static final String TYPE = "dateTimesToRange";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) throws InputError {
        DateTimeType start = (DateTimeType)arguments.get(0);
        DateTimeType end = (DateTimeType)arguments.get(1);

        // A reversed pair, such as start 10:00 and end 09:00, yields null. Equal start and end are
        // not less-than, so they fall through and form a range.
        if (end.isLessThan(start)) {  // Avoid inconsistent range error

            return null;
        }

        try {
            return new DateTimeRange(new Range<>(start, end));
        } catch (RangeOrderException e) {  // Technically shouldn't happen
            // An ordering failure from Range is rethrown as InputError, the only checked exception
            // execute declares.
            throw new InputError(e);
        }
    }
}

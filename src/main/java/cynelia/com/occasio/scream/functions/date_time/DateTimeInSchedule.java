/*
 * Tests whether a date-time falls within a schedule by asking the schedule for ranges over a
 * cursor that starts and ends at that date-time. The result is a Bool.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.ScheduleType;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeCursor;

import java.util.Iterator;

import registry.FunctionRegistry;

public class DateTimeInSchedule implements Function {
    public static final String TYPE = "dateTimeInSchedule";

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
        DateTimeType dateTime = arguments.get(0);
        ScheduleType schedule = arguments.get(1);

        Iterator<Range<DateTimeType>> ranges = schedule.getSchedule().iterator(new RangeCursor(dateTime, dateTime, true));

        // The result is true only when an iterator was returned and its first next() call gives a
        // non-null range. Only that first element is examined.
        boolean withinSchedule = ranges != null && ranges.next() != null;

        return new Bool(withinSchedule);
    }
}

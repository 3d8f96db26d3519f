/*
 * Script function that finds the next range of a schedule from a given date-time. It is registered
 * with FunctionRegistry while active. On each call it walks the schedule with a forward cursor and
 * wraps the first range it yields.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.data.individual.DateTimeRange;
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

/**
 * Returns the first range of the schedule that ends after the given date-time, one that is
 * running then included, or null when the schedule has no later range.
 */
public class NextDateTimeRangeInSchedule implements Function {
    public static final String TYPE = "nextDateTimeRangeInSchedule";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final DateTimeRange execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // Argument 0 is the schedule and argument 1 is the date-time to search from.
        ScheduleType schedule = arguments.get(0);
        DateTimeType dateTime = arguments.get(1);

        // An open-ended forward cursor: every range from dateTime on, in order.
        Iterator<Range<DateTimeType>> ranges = schedule.getSchedule().iterator(new RangeCursor(dateTime, null, true));
        // A null iterator is treated like an empty one, so both give no range.
        Range<DateTimeType> next = ranges != null && ranges.hasNext() ? ranges.next() : null;

        // Only the first range is taken; the rest of the open-ended iteration is never pulled.
        return next != null ? new DateTimeRange(next) : null;
    }
}

/*
 * Lists the ranges that the schedule's iterator yields for a cursor spanning the given date-time
 * range. Each range is wrapped as a DateTimeRange, and all of them are returned in one immutable
 * collection.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeRange;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.ScheduleType;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeCursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import registry.FunctionRegistry;

public class DateTimeRangesInSchedule implements Function {
    public static final String TYPE = "dateTimeRangesInSchedule";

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
        ScheduleType schedule = arguments.get(0);
        DateTimeRange dateTimeRange = arguments.get(1);

        // The cursor runs from the argument range's start to its end, using those values directly.
        Iterator<Range<DateTimeType>> iterator = schedule.getSchedule().iterator(new RangeCursor(dateTimeRange.getRange().getStart(), dateTimeRange.getRange().getEnd(), true));

        List<DateTimeRange> ranges = new ArrayList<>();

        // A null iterator is treated like an empty one, so the result is then an empty collection
        // rather than null.
        if (iterator != null) {
            // Every range the iterator yields is kept, in the order the iterator gives them. This
            // method does no further filtering against the argument range.
            while (iterator.hasNext()) {
                Range<DateTimeType> range = iterator.next();
                ranges.add(new DateTimeRange(range));
            }
        }

        return new ImmutableCollection<>(ranges);
    }
}

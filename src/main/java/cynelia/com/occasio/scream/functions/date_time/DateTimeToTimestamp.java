/*
 * Converts between wall-clock DateTimeType values and TStamp instants using a TZone. execute reads
 * a date-time and a zone and hands them to the static dateTimeToTimestamp. timestampToDateTime
 * does the reverse mapping and is not called from this class. activateFunction and
 * deactivateFunction add and remove this same instance in FunctionRegistry, so they are meant to
 * be called as a pair.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TZone;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.GregorianCalendar;

import registry.FunctionRegistry;

/**
 * Converts a DateTime and TimeZone into a TStamp.
 */
public class DateTimeToTimestamp implements Function {
    public static final String TYPE = "dateTimeToTimestamp";

    public static TStamp dateTimeToTimestamp(DateTimeType dateTimeType, TZone tZone) {
        GregorianCalendar calendar = dateTimeType.toCalendar();
        // The zone is applied before getTime is read, so the returned instant comes from the
        // calendar as it stands after setTimeZone.
        calendar.setTimeZone(tZone.getTimeZone());

        return new TStamp(calendar.getTime());
    }

    public static DateTimeType timestampToDateTime(TStamp tStamp, TZone tz) {
        GregorianCalendar calendar = new GregorianCalendar();
        // The zone is set before the milliseconds, so the calendar's fields are computed in tz;
        // the same instant gives different wall-clock fields in different zones.
        calendar.setTimeZone(tz.getTimeZone());
        calendar.setTimeInMillis(tStamp.getTime());

        return new DateTimeType(calendar);
    }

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
        // Argument 0 must be a DateTimeType and argument 1 a TZone; any other type fails the cast
        // with a ClassCastException.
        DateTimeType dateTimeType = (DateTimeType)arguments.get(0);
        TZone tzone = (TZone)arguments.get(1);

        return dateTimeToTimestamp(dateTimeType, tzone);
    }
}

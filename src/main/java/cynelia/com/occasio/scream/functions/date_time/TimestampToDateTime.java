/*
 * Turns a TStamp instant into a DateTimeType whose fields are those of the instant in a given
 * TZone; arguments 0 and 1 supply the stamp and the zone. It performs the same steps as
 * DateTimeToTimestamp.timestampToDateTime, written inline.
 */
package cynelia.com.occasio.scream.functions.date_time;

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
 * Converts a Timestamp and TimeZone into a DateTime
 */
public class TimestampToDateTime implements Function {
    public static final String TYPE = "timestampToDateTime";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final DateTimeType execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        TStamp tstamp = (TStamp)arguments.get(0);
        TZone tzone = (TZone)arguments.get(1);

        // The calendar is built with the zone before the milliseconds are set, so its fields
        // reflect that zone; for example, one instant reads an hour later in a zone one hour
        // ahead.
        GregorianCalendar gc = new GregorianCalendar(tzone.getTimeZone());
        gc.setTimeInMillis(tstamp.getTime());

        return new DateTimeType(gc);
    }
}

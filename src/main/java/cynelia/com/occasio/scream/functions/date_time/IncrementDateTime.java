/*
 * Shifts a DateTimeType by optional amounts of years, months, days, hours, minutes and seconds,
 * read from arguments 1 to 6 in that order. Each amount that is present is put on one
 * PeriodBuilder. The single built period goes to the date-time's withPeriod, so all units are
 * applied in one call instead of one after another here.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import util.time.PeriodBuilder;

import registry.FunctionRegistry;

/**
 * Increments a DateTime by a given number of year/month/day/hour/minute/second units
 */
public class IncrementDateTime implements Function {
    public static final String TYPE = "incrementDateTime";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex {
        DateTimeType dateTime = (DateTimeType)arguments.get(0);

        PeriodBuilder pb = new PeriodBuilder();

        // Argument positions are fixed: to pass only seconds, a caller must still fill positions 1
        // to 5, and getOptional must report those as null for them to be skipped.
        BaseNumber years = (Number)arguments.getOptional(1);
        if (years != null) {
            pb.withYear(years.intValue());
        }

        BaseNumber months = (Number)arguments.getOptional(2);
        if (months != null) {
            pb.withMonth(months.intValue());
        }

        BaseNumber days = (Number)arguments.getOptional(3);
        if (days != null) {
            pb.withDay(days.intValue());
        }

        // Hour, minute and second amounts follow the same rule as the date units above: null means
        // absent and leaves the builder unchanged.
        BaseNumber hours = (Number)arguments.getOptional(4);
        if (hours != null) {
            pb.withHour(hours.intValue());
        }

        BaseNumber minutes = (Number)arguments.getOptional(5);
        if (minutes != null) {
            pb.withMinute(minutes.intValue());
        }

        BaseNumber seconds = (Number)arguments.getOptional(6);
        if (seconds != null) {
            pb.withSecond(seconds.intValue());
        }

        // With no optional argument present, the period from an empty builder is applied; what
        // that yields depends on PeriodBuilder and withPeriod.
        return dateTime.withPeriod(pb.build());
    }
}

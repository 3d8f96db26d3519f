/*
 * Shifts a DateType by optional year, month and day amounts. execute collects whichever of
 * arguments 1 to 3 are present into one PeriodBuilder. It hands the built period to the date's
 * withPeriod and returns the result.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import util.time.PeriodBuilder;

import registry.FunctionRegistry;

/**
 * Increments a Date by a given number of year/month/day units
 */
public class IncrementDate implements Function {
    public static final String TYPE = "incrementDate";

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
        DateType date = (DateType)arguments.get(0);

        PeriodBuilder pb = new PeriodBuilder();

        // getOptional is treated as returning null for an absent argument, so an omitted unit is
        // never set on the builder; for example, incrementDate(d, null, 2) sets only the month
        // amount.
        BaseNumber years = (Number)arguments.getOptional(1);
        if (years != null) {
            // Only intValue of each amount reaches the builder, so the builder receives int values
            // whatever the Number holds.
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

        // How the period is applied, including the order of units and month-end handling, is
        // decided by withPeriod, not here.
        return date.withPeriod(pb.build());
    }
}

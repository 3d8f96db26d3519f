/*
 * Splits the span between two dates into whole years, leftover whole months and leftover days, and
 * returns them as a Struct with the keys Years, Months and Days. Both dates are turned into
 * LocalDate values and measured with ChronoUnit.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

import registry.FunctionRegistry;

public class ComponentsBetweenDates implements Function {
    public static final String TYPE = "componentsBetweenDates";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        DateType date1 = arguments.get(0);
        DateType date2 = arguments.get(1);

        // The + 1 shifts getMonth into the 1-based month that LocalDate.of receives here, so
        // getMonth is taken to be 0-based.
        LocalDate date1Calendar = LocalDate.of(date1.getYear(), date1.getMonth() + 1, date1.getDay());
        // LocalDate.of throws DateTimeException if the year, shifted month and day do not form a
        // real date.
        LocalDate date2Calendar = LocalDate.of(date2.getYear(), date2.getMonth() + 1, date2.getDay());

        long years = ChronoUnit.YEARS.between(date1Calendar, date2Calendar);
        // Takes the whole months and removes those already counted as years. For 2019-01-10 to
        // 2020-03-20, YEARS gives 1, MONTHS gives 14 and months becomes 2.
        long months = ChronoUnit.MONTHS.between(date1Calendar, date2Calendar) - (years * 12);

        // Days are counted from the last whole month boundary after date1
        LocalDate dateNearest = date1Calendar.plusMonths(ChronoUnit.MONTHS.between(date1Calendar, date2Calendar));
        // For 2020-01-31 to 2020-03-15, MONTHS gives 1, dateNearest is 2020-02-29 and days is 15.
        // If date2 is before date1, all three counts come out negative or zero.
        long days = ChronoUnit.DAYS.between(dateNearest, date2Calendar);

        Map<String, Type.Any> data = new HashMap<>();
        data.put("Years", new Number(years));
        data.put("Months", new Number(months));
        data.put("Days", new Number(days));

        return new Struct(data);
    }
}

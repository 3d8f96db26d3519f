package cynelia.com.occasio.scream.functions.date_time;

import Ka.d_2;

import Oa.b_2;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

import registry.FunctionRegistry;

/**
 * Returns a Struct with Years, Months and Days between two dates; Months excludes the whole years
 * already counted.
 */
public class ComponentsBetweenDates implements Function {
    public static final String TYPE = "componentsBetweenDates";

    @Override
    public void activateFunction() {
        FunctionRegistry.activate(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.deactivate(this);
    }

    @Override
    public Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        DateType date1 = arguments.get(0);
        DateType date2 = arguments.get(1);

        // The + 1 shifts getMonth into the 1-based month that d_2.I receives here, so getMonth is
        // taken to be 0-based.
        d_2 date1Calendar = d_2.I(date1.getYear(), date1.getMonth() + 1, date1.getDay());
        d_2 date2Calendar = d_2.I(date2.getYear(), date2.getMonth() + 1, date2.getDay());

        long years = b_2.YEARS.b(date1Calendar, date2Calendar);
        // Example: a total of 14 months with years = 1 gives Months = 2.
        long months = b_2.MONTHS.b(date1Calendar, date2Calendar) - (years * 12);

        // Days are counted from date1's day of month within date2's month
        d_2 dateNearest = d_2.I(date2.getYear(), date2.getMonth() + 1, date1.getDay());
        long days = b_2.DAYS.b(dateNearest, date2Calendar);

        Map<String, Number> data = new HashMap<>();
        data.put("Years", new Number(years));
        data.put("Months", new Number(months));
        data.put("Days", new Number(days));

        return new Struct(data);
    }
}

/*
 * Counts calendar days from the first date argument to the second and returns the signed count as
 * a Number. daysBefore puts the two calendars in order and sums whole year lengths to bring the
 * earlier one into the later one's year. It then corrects the total by the two day-of-year
 * positions.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.Calendar;
import java.util.GregorianCalendar;

import registry.FunctionRegistry;

/**
 * Computes the number of days between two given dates.
 */
public class DaysBetweenDates implements Function {
    public static final String TYPE = "daysBetweenDates";

    private static int daysBefore(DateType d1, DateType d2) {
        // The result is negated at the end when the dates arrive in descending order, so
        // daysBefore(b, a) equals minus daysBefore(a, b), and equal dates give 0.
        int multiplier = 1;

        GregorianCalendar cal1 = d1.toCalendar();
        GregorianCalendar cal2 = d2.toCalendar();

        if (cal1.after(cal2)) {  // Swap order
            multiplier = -1;
            GregorianCalendar temp = cal1;
            cal1 = cal2;
            cal2 = temp;
        }

        // Day-of-year values are read before the loop because the loop moves cal1 forward one year
        // at a time.
        int d1DayOfYear = cal1.get(Calendar.DAY_OF_YEAR);
        int d2DayOfYear = cal2.get(Calendar.DAY_OF_YEAR);

        int accumulation = 0;

        // Trace: from 2023-12-31 (day 365) to 2024-01-02 (day 2), the loop adds 365 once, giving
        // 365 + 2 - 365 = 2; getActualMaximum supplies 366 for a leap year.
        while (cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR)) {
            accumulation += cal1.getActualMaximum(Calendar.DAY_OF_YEAR);

            cal1.add(Calendar.YEAR, 1); // Increment year by 1
        }

        return multiplier * (accumulation + d2DayOfYear - d1DayOfYear);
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
        DateType d1 = (DateType)arguments.get(0);
        DateType d2 = (DateType)arguments.get(1);

        return new Number(daysBefore(d1,d2));
    }
}

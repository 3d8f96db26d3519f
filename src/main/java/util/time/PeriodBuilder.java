/*
 * Collects amounts per Period.Type unit through chained setters and hands the map to
 * GenericPeriod.
 */
package util.time;

import cynelia.com.occasio.io.types.data.individual.Period;

import io.attractions.scheduler.types.GenericPeriod;

import java.util.HashMap;

public class PeriodBuilder {
    /**
     * Setting the same unit again overwrites the earlier amount. A unit that is never set is
     * absent from the map rather than zero.
     */
    private final HashMap<Period.Type, Integer> values;

    public PeriodBuilder(){
        values = new HashMap<>();
    }

    public GenericPeriod<Period.Type> build(){
        // The builder's own map is passed to GenericPeriod here, not a copy.
        return new GenericPeriod<>(values);
    }

    public PeriodBuilder withDay(int value){
        values.put(Period.Type.Day, value);
        return this;
    }

    public PeriodBuilder withHour(int value){
        values.put(Period.Type.Hour, value);
        return this;
    }

    /**
     * Whatever the parameter name says, the value is stored as the Minute amount.
     */
    public PeriodBuilder withMinute(int hour){
        values.put(Period.Type.Minute, hour);
        return this;
    }

    public PeriodBuilder withMonth(int value){
        values.put(Period.Type.Month, value);
        return this;
    }

    public PeriodBuilder withSecond(int value){
        values.put(Period.Type.Second, value);
        return this;
    }

    public PeriodBuilder withYear(int value){
        values.put(Period.Type.Year, value);
        return this;
    }
}

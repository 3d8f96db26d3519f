/*
 * Holds a time of day as separate hour, minute and second fields and lets the scheduler shift it
 * by a Period, set a single unit, or find the last period step before another time. Shifts write
 * the raw sums into a GregorianCalendar and read the fields back, relying on a lenient calendar to
 * carry overflow into the next unit. Stepping toward another time uses LocalTime arithmetic
 * instead, which wraps at midnight. The nested CREATOR rebuilds instances from a Parcel, from a
 * JavaScript object with hours, minutes and seconds, or from an "HH:MM:SS" string, and only the
 * last two check the ranges 0–23 and 0–59; format, getPrimitiveWrapper and createJavaScriptValue
 * produce the shapes CREATOR reads back.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import ObjectDescribers.ContentsDescriber;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Schedulable;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Represents the Time type.
 */
public class Time implements Type.Comparable<Time>, Schedulable<Time, Period.Type> {

    /**
     * Values are stored as given, since the int constructor checks no ranges; only values that
     * passed CREATOR.isValid are known to lie in 0–23 and 0–59.
     */
    private final int hours;
    private final int minutes;
    private final int seconds;

    public Time(int h, int m, int s) {
        this.hours = h;
        this.minutes = m;
        this.seconds = s;
    }

    /**
     * Takes the 24-hour fields of the calendar and drops its date and milliseconds.
     */
    public Time(GregorianCalendar calendar) {
        this.hours = calendar.get(Calendar.HOUR_OF_DAY);
        this.minutes = calendar.get(Calendar.MINUTE);
        this.seconds = calendar.get(Calendar.SECOND);
    }

    /*
    Set the Calendar to this time, shifted by the given period
     */
    public GregorianCalendar setCalendarWithPeriod(GregorianCalendar calendar, Period period) {
        // Starts from this time rather than the calendar's own time and adds each unit count of
        // the period on top; a null period just copies this time into the calendar.
        int hours = this.hours;
        int minutes = this.minutes;
        int seconds = this.seconds;
        if (period != null) {
            for (Object type : period.types()) {
                switch ((cynelia.com.occasio.io.types.data.individual.Period.Type) type) {
                    case Hour:
                        hours += period.countOf(cynelia.com.occasio.io.types.data.individual.Period.Type.Hour);
                        break;
                    case Minute:
                        minutes += period.countOf(cynelia.com.occasio.io.types.data.individual.Period.Type.Minute);
                        break;
                    case Second:
                        seconds += period.countOf(cynelia.com.occasio.io.types.data.individual.Period.Type.Second);
                        break;
                }
            }
        }
        // Values may exceed their range here, e.g. 10:50:00 plus 20 minutes sets MINUTE to 70,
        // which a lenient calendar reports as 11:10:00 once fields are read again; the calendar
        // passed in is changed and returned.
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);
        return calendar;
    }

    public GregorianCalendar setCalendarField(GregorianCalendar calendar,
                                              Period.Type type,
                                              int count) {
        // Unlike setCalendarWithPeriod, the count replaces the chosen unit instead of being added
        // to it; a null type writes this time unchanged.
        int hours = this.hours;
        int minutes = this.minutes;
        int seconds = this.seconds;
        if (type != null) {
            switch ((cynelia.com.occasio.io.types.data.individual.Period.Type) type) {
                case Hour:
                    hours = count;
                    break;
                case Minute:
                    minutes = count;
                    break;
                case Second:
                    seconds = count;
                    break;
            }
        }
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);
        return calendar;
    }

    /**
     * Runs the shift on a calendar from DateTimeType.LenientCalendar and reads back only the time
     * fields, so with a lenient calendar the result wraps at midnight: 23:30:00 plus 45 minutes
     * gives 00:15:00.
     */
    @Override
    public Time withPeriod(Period period) {
        Calendar calendar = setCalendarWithPeriod(
                DateTimeType.LenientCalendar.getInstance().getCalendar(), period);
        return new Time(calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
    }

    /**
     * Uses a fresh calendar with leniency switched on, so an out-of-range count carries over:
     * withCount(Minute, 90) on 10:00:00 gives 11:30:00, and withCount(Hour, 25) on 10:20:00 gives
     * 01:20:00 because the date part is ignored.
     */
    @Override
    public Time withCount(Period.Type type, int count) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setLenient(true);
        calendar = setCalendarField(calendar, type, count);
        return new Time(calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
    }

    /**
     * Returns the last time reached from this one by whole steps of the period that falls before
     * the target; if this already equals the target, the target itself is returned, and the cast
     * requires the target to be a Time.
     */
    @Override
    public Time withPeriodFrom(Period period, Schedulable to) {
        Time other = (Time) to;
        if (this.equals(other)) {
            return other;
        }
        // Totals for one period step per unit; units other than hour, minute and second are
        // ignored.
        int countHours = 0;
        int countMinutes = 0;
        int countSeconds = 0;
        if (period != null) {
            for (Object type : period.types()) {
                switch ((cynelia.com.occasio.io.types.data.individual.Period.Type) type) {
                    case Hour:
                        countHours += period.countOf(cynelia.com.occasio.io.types.data.individual.Period.Type.Hour);
                        break;
                    case Minute:
                        countMinutes += period.countOf(cynelia.com.occasio.io.types.data.individual.Period.Type.Minute);
                        break;
                    case Second:
                        countSeconds += period.countOf(cynelia.com.occasio.io.types.data.individual.Period.Type.Second);
                        break;
                }
            }
        }

        // LocalTime.of throws a DateTimeException if any field lies outside 0–23 or 0–59.
        LocalTime lt1 = LocalTime.of(this.getHours(), this.getMinutes(), this.getSeconds());
        LocalTime lt2 = LocalTime.of(other.getHours(), other.getMinutes(), other.getSeconds());
        long stageCount = 0;
        // Only the first positive unit (hours, then minutes, then seconds) sets the initial step
        // count. The full period is then applied that many times, stepping back while it overshoots.
        if (countHours > 0) {
            stageCount = ChronoUnit.HOURS.between(lt1, lt2) / countHours;
        } else if (countMinutes > 0) {
            stageCount = ChronoUnit.MINUTES.between(lt1, lt2) / countMinutes;
        } else if (countSeconds > 0) {
            stageCount = ChronoUnit.SECONDS.between(lt1, lt2) / countSeconds;
        }
        // Example: from 09:00:00 to 10:10:00 by 15 minutes, 70 / 15 gives 4 steps and lands on
        // 10:00:00, which is kept; with no positive unit stageCount stays 0 and this time is
        // returned.
        LocalTime from = lt1;
        lt1 = lt1.plusHours(stageCount * countHours);
        lt1 = lt1.plusMinutes(stageCount * countMinutes);
        lt1 = lt1.plusSeconds(stageCount * countSeconds);
        // The step count comes from one unit only, so a mixed period can overshoot: 1 hour 30
        // minutes from 09:00:00 to 12:00:00 first gives 3 steps and 13:30:00, then 2 steps and
        // 12:00:00.
        while (stageCount > 0 && lt1.isAfter(lt2)) {
            stageCount--;
            lt1 = from.plusHours(stageCount * countHours).plusMinutes(stageCount * countMinutes).plusSeconds(stageCount * countSeconds);
        }
        // A hit exactly on the target steps back once more, so 09:00:00 to 10:00:00 by 15 minutes
        // ends at 09:45:00; an earlier target makes stageCount negative, skips the loop and steps
        // backwards, e.g. 10:00:00 to 09:00:00 ends at 08:45:00.
        if (lt1.equals(lt2)) {
            lt1 = lt1.minusHours(countHours)
                    .minusMinutes(countMinutes)
                    .minusSeconds(countSeconds);
        }
        return new Time(lt1.getHour(), lt1.getMinute(), lt1.getSecond());
    }

    /**
     * Lists the units in the order hour, minute, second, the same three countOf answers for.
     */
    @Override
    public Collection<Period.Type> types() {
        return Arrays.asList(cynelia.com.occasio.io.types.data.individual.Period.Type.Hour, cynelia.com.occasio.io.types.data.individual.Period.Type.Minute, cynelia.com.occasio.io.types.data.individual.Period.Type.Second);
    }

    /**
     * Any other type yields 0, while a null type fails in the switch with a NullPointerException.
     */
    @Override
    public int countOf(Period.Type type) {
        switch ((cynelia.com.occasio.io.types.data.individual.Period.Type) type) {
            case Hour:
                return this.hours;
            case Minute:
                return this.minutes;
            case Second:
                return this.seconds;
            default:
                return 0;
        }
    }

    /**
     * Places this time on the current date in the default time zone; the milliseconds keep the
     * value of the moment the calendar was created.
     */
    public Date toDate() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);
        return calendar.getTime();
    }

    public int getHours() {
        return this.hours;
    }

    public int getMinutes() {
        return this.minutes;
    }

    /**
     * Pads each field to two digits, e.g. 9, 5, 3 becomes "09:05:03", the shape withPrimitive
     * parses back.
     */
    public String format() {
        return String.format("%1$02d:%2$02d:%3$02d", this.hours, this.minutes, this.seconds);
    }

    public int getSeconds() {
        return this.seconds;
    }

    @Override
    public String toString() {
        return "Time= h=" + this.hours + " m=" + this.minutes + " s=" + this.seconds;
    }

    /* Parcelable implementation */

    @Override
    public int describeContents() {
        return ContentsDescriber.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order hours, minutes, seconds must match the read order in createFromParcel.
        dest.writeInt(this.hours);
        dest.writeInt(this.minutes);
        dest.writeInt(this.seconds);
    }

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
        @Override
        public Time createFromParcel(Parcel source) {
            // Parcel data is taken without the range check the other two factories apply.
            int hours = source.readInt();
            int minutes = source.readInt();
            int seconds = source.readInt();
            return new Time(hours, minutes, seconds);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }

        // Bounds are inclusive: hours 0–23, minutes and seconds 0–59.
        public boolean isValid(int hours, int minutes, int seconds) {
            return hours >= 0 && hours <= 23 && minutes >= 0 && minutes <= 59
                    && seconds >= 0 && seconds <= 59;
        }

        @Override
        public Time with(JavaScriptValue object) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            try {
                // intValue truncates fractions, e.g. 9.7 hours becomes 9; a ClassCastException or
                // NullPointerException while reading the fields is reported as InvalidPrimitive by
                // the catch below.
                int hours = JavaScriptUtils.getNumber(object, "hours").intValue();
                int minutes = JavaScriptUtils.getNumber(object, "minutes").intValue();
                int seconds = JavaScriptUtils.getNumber(object, "seconds").intValue();

                if (isValid(hours, minutes, seconds)) {
                    return new Time(hours, minutes, seconds);
                } else {
                    throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
                }
            } catch (ClassCastException | NullPointerException e) {
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
        }
        @Override
        public Time withPrimitive(PrimitiveWrapper wrapper) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (wrapper instanceof PrimitiveWrapper.String) {
                String input = ((PrimitiveWrapper.String) wrapper).getValue();
                // Exactly three parts are required and padding is optional, so "9:5:3" is accepted
                // while "10:20" or "10:20:30:00" is corrupt.
                String[] arr = input.split(":");
                if (arr.length != 3) {
                    throw new CorruptPrimitive();
                }
                int hours;
                int minutes;
                int seconds;
                try {
                    // parseInt accepts a leading sign, so "-1" parses and is then rejected by
                    // isValid.
                    hours = Integer.parseInt(arr[0]);
                    minutes = Integer.parseInt(arr[1]);
                    seconds = Integer.parseInt(arr[2]);
                } catch (NumberFormatException e) {
                    throw new CorruptPrimitive();
                }
                if (isValid(hours, minutes, seconds)) {
                    return new Time(hours, minutes, seconds);
                } else {
                    throw new CorruptPrimitive();
                }
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };

    @Override
    public boolean equals(Object obj) {
        // instanceof already excludes null; equality means compareTo returns 0, i.e. all three
        // fields match.
        return (obj instanceof Time) && obj != null ? compareTo((Time) obj) == 0 : false;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields equals compares, e.g. 01:02:03 hashes to (1*31+2)*31+3 =
        // 1026.
        return (this.hours * 31 + this.minutes) * 31 + this.seconds;
    }

    /**
     * Compares hours, then minutes, then seconds and returns only -1, 0 or 1: 10:05:00 against
     * 10:04:59 gives 1 on the minutes.
     */
    @Override
    public int compareTo(Time other) {
        if (this.hours == other.hours &&
                this.minutes == other.minutes && this.seconds == other.seconds) {
            return 0;
        } else if (this.hours > other.hours) {
            return 1;
        } else if (this.hours == other.hours) {
            if (this.minutes > other.minutes) {
                return 1;
            } else if (this.minutes == other.minutes) {
                if (this.seconds > other.seconds) {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * The four comparison helpers all reduce to the sign of compareTo.
     */
    @Override
    public boolean isGreaterThan(Time other) {
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(Time other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(Time other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(Time other) {
        return compareTo(other) <= 0;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        // Keys are the same names CREATOR.with reads, so the JavaScript value carries everything
        // needed to rebuild this time.
        HashMap<String, JavaScriptValue> map = new HashMap<>();

        map.put("hours", JavaScriptValueFactory.create(Integer.valueOf(hours)));
        map.put("minutes", JavaScriptValueFactory.create(Integer.valueOf(minutes)));
        map.put("seconds", JavaScriptValueFactory.create(Integer.valueOf(seconds)));

        return JavaScriptEnvironment.getInstance().createValue("Time", map);
    }

    /**
     * The string is format's output, which withPrimitive accepts.
     */
    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.format());
    }
}

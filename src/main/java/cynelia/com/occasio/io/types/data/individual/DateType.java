/*
 * Holds a calendar date as year, zero-based month (0 to 11, as java.util.Calendar uses) and day.
 * It converts the date among parcels, JavaScript values and a dash-separated year-month-day
 * string, with MonthIndex converting the month at the JavaScript and string boundaries. LocalDate
 * work adds one to reach LocalDate's 1-based months. Period arithmetic writes raw fields into a
 * lenient GregorianCalendar and lets it normalize overflow when the fields are read back.
 * withPeriod uses the calendar shared through DateTimeType and withCount a new one, while ordering
 * compares year, then month, then day.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import ObjectDescribers.ContentsDescriber;

import util.time.MonthIndex;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Schedulable;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

public class DateType implements Type.Comparable<DateType>, Schedulable<DateType, Period.Type> {

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
        @Override
        public DateType createFromParcel(Parcel source) {
            // Reads year, month and day in the order writeToParcel writes them.
            int y = source.readInt(), m = source.readInt(), d = source.readInt();
            return new DateType(y, m, d);
        }

        @Override
        public DateType[] newArray(int size) {
            return new DateType[size];
        }

        @Override
        public DateType with(JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            try {
                // Reads "years", "months" and "days", the keys createJavaScriptValue writes; the
                // month is converted back from the numbering used there into a zero-based calendar
                // month.
                int y = JavaScriptUtils.getNumber(value, "years").intValue();
                int m = JavaScriptUtils.getProperty(value, "months",
                        null, v -> MonthIndex.JODA_MONTH.toJava((v).asNumber().intValue()));
                int d = JavaScriptUtils.getNumber(value, "days").intValue();

                return new DateType(y, m, d);
            } catch (NullPointerException | ClassCastException | IndexOutOfBoundsException exception) {
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
        }

        @SneakyThrows
        @Override
        public DateType withPrimitive(PrimitiveWrapper primitive) {
            if (!(primitive instanceof PrimitiveWrapper.String))
                throw new IncorrectPrimitiveType();

            // Requires exactly three dash-separated parts, so text with a leading minus sign or
            // extra dashes is rejected as CorruptPrimitive; "-5-01-01", for example, splits into
            // four parts.
            String[] parts = ((PrimitiveWrapper.String) primitive).getValue().split("-");
            if (parts.length != 3)
                throw new CorruptPrimitive();

            int y, m, d;
            try {
                y = Integer.parseInt(parts[0]);
                // The month text is converted into the zero-based calendar month before the range
                // check below.
                m = MonthIndex.JODA_MONTH.toJava(Integer.parseInt(parts[1]));
                d = Integer.parseInt(parts[2]);
            } catch (NumberFormatException e) {
                throw new CorruptPrimitive(e);
            }

            // Rejects converted months outside 0 to 11 before the stricter parse runs.
            if (m < 0 || m > 11) throw new CorruptPrimitive();

            // Strict parse rejects days that do not exist in the given month
            DateFormat format = new SimpleDateFormat("yy-MM-dd");
            format.setLenient(false);
            try {
                format.parse(((PrimitiveWrapper.String) primitive).getValue());
            } catch (ParseException e) {
                throw new CorruptPrimitive(e);
            }

            // Builds from the integers parsed above; the format parse only validates, and its
            // result is discarded.
            return new DateType(y, m, d);
        }
    };

    private final int year;
    private final int month;
    private final int day;

    public DateType(GregorianCalendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public DateType(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public GregorianCalendar toCalendar() {
        GregorianCalendar calendar = new GregorianCalendar();
        // Only year, month and day are set, so hours, minutes and seconds keep the current time
        // from the new calendar.
        calendar.set(year, month, day);
        return calendar;
    }

    public String toFormattedString() {
        // Pads the year to four digits and the month and day to two, converting the month to the
        // numbering the string form uses; withPrimitive reverses this.
        return String.format("%1$04d-%2$02d-%3$02d", year, MonthIndex.JAVA_MONTH.toJoda(month), day);
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * Adds each unit the period lists to copies of this date's fields without normalizing, then
     * writes the raw values into the given calendar and returns it; a null period writes this date
     * unchanged. With a lenient calendar, month 0, day 31 plus one day writes day 32, which reads
     * back as month 1, day 1.
     */
    public GregorianCalendar addPeriodTo(GregorianCalendar calendar, Period period) {
        int year = this.year;
        int month = this.month;
        int day = this.day;

        if (period != null) {
            for (Object type : period.types()) {
                switch ((cynelia.com.occasio.io.types.data.individual.Period.Type) type) {
                    case Year:
                        year += period.countOf(cynelia.com.occasio.io.types.data.individual.Period.Type.Year);
                        break;
                    case Month:
                        month += period.countOf(cynelia.com.occasio.io.types.data.individual.Period.Type.Month);
                        break;
                    case Day:
                        day += period.countOf(cynelia.com.occasio.io.types.data.individual.Period.Type.Day);
                        break;
                    // Units other than Year, Month and Day are skipped.
                    default:
                        break;
                }
            }
        }

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        return calendar;
    }

    @Override
    public DateType withPeriod(Period period) {
        // Uses the calendar shared through DateTimeType, so its time-of-day fields hold whatever
        // the last user left there; only the date fields are read back.
        GregorianCalendar gregorianCalendar = addPeriodTo(DateTimeType.LenientCalendar.getInstance().getCalendar(), period);
        return new DateType(gregorianCalendar.get(Calendar.YEAR), gregorianCalendar.get(Calendar.MONTH), gregorianCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public DateType withCount(Period.Type type, int value) {
        // A new lenient calendar lets an out-of-range value roll over instead of failing: 2021,
        // month 0, day 31 with Month set to 1 becomes February 31, which reads back as 2021, month
        // 2, day 3.
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setLenient(true);

        gregorianCalendar = withUnitValue(gregorianCalendar, type, value);

        return new DateType(gregorianCalendar.get(Calendar.YEAR), gregorianCalendar.get(Calendar.MONTH), gregorianCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Replaces one unit with value, keeps the other two from this date, and writes all three into
     * the calendar without normalizing. A null unit, or any unit other than Year, Month or Day,
     * writes this date unchanged, and month values are zero-based.
     */
    public GregorianCalendar withUnitValue(GregorianCalendar calendar, Period.Type unit, int value) {
        int year = this.year;
        int month = this.month;
        int day = this.day;

        if (unit != null) {
            switch ((cynelia.com.occasio.io.types.data.individual.Period.Type) unit) {
                case Year:
                    year = value;
                    break;
                case Month:
                    month = value;
                    break;
                case Day:
                    day = value;
                    break;
                default:
                    break;
            }
        }

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        return calendar;
    }

    @Override
    public int hashCode() {
        return Objects.hash(year, month, day);
    }

    @Override
    public DateType withPeriodFrom(Period period, Schedulable to) {
        // This value is the start and the argument is the end boundary; the argument must be a
        // DateType, or the cast throws ClassCastException.
        DateType startDate = (DateType) to;
        // Equal dates return the end at once, before any period arithmetic.
        if (this.equals(startDate)) return startDate;

        // Totals the period's year, month and day counts; a null period leaves all three at 0, so
        // the result is the start.
        int y = 0, m = 0, d = 0;
        if (period != null) {
            for (Object type : period.types()) {
                switch ((cynelia.com.occasio.io.types.data.individual.Period.Type) type) {
                    case Year:
                        y += period.countOf(cynelia.com.occasio.io.types.data.individual.Period.Type.Year);
                        break;
                    case Month:
                        m += period.countOf(cynelia.com.occasio.io.types.data.individual.Period.Type.Month);
                        break;
                    case Day:
                        d += period.countOf(cynelia.com.occasio.io.types.data.individual.Period.Type.Day);
                        break;
                    default:
                        break;
                }
            }
        }

        // Adds one because LocalDate months run 1 to 12, while this class stores 0 to 11.
        LocalDate start = LocalDate.of(this.getYear(), this.getMonth() + 1, this.getDay());
        LocalDate end = LocalDate.of(startDate.getYear(), startDate.getMonth() + 1, startDate.getDay());

        // Advance by the number of whole periods between the two dates, stepping back one if that lands exactly on the end
        Long t = 0L;
        // Only the first positive unit (years, then months, then days) sets the initial t. For example,
        // 2020-01-10 to 2020-01-25 with a 7-day period gives 15 / 7 = 2 and lands on 2020-01-24.
        // With an end of 2020-01-24, t is 2, which lands exactly on the end, so it steps back to
        // 2020-01-17.
        if (y > 0) t = ChronoUnit.YEARS.between(start, end) / y;
        else if (m > 0) t = ChronoUnit.MONTHS.between(start, end) / m;
        else if (d > 0) t = ChronoUnit.DAYS.between(start, end) / d;

        LocalDate startTimeAdjusted = start.plusYears(t * y).plusMonths(t * m).plusDays(t * d);
        // When the period has several units, t comes only from the largest one and can overshoot.
        // Start 2020-01-01, end 2021-03-01 and a period of 1 year 6 months give t = 1, landing on
        // 2021-07-01, so t drops to 0 and the result is the start; t never goes below 0 here.
        while (t > 0 && startTimeAdjusted.isAfter(end)) {
            t--;
            startTimeAdjusted = start.plusYears(t * y).plusMonths(t * m).plusDays(t * d);
        }
        if (startTimeAdjusted.equals(end)) {
            startTimeAdjusted = startTimeAdjusted
                    .minusYears(y).minusMonths(m).minusDays(d);
        }

        // Subtracts one to return to the zero-based month.
        return new DateType(startTimeAdjusted.getYear(),
                startTimeAdjusted.getMonthValue() - 1,
                startTimeAdjusted.getDayOfMonth());
    }

    @Override
    public boolean isGreaterThan(DateType that) {
        return compareTo(that) > 0;
    }

    @Override
    public boolean isLessThan(DateType that) {
        return compareTo(that) < 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(DateType that) {
        return compareTo(that) >= 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(DateType that) {
        return compareTo(that) <= 0;
    }

    @Override
    public int compareTo(DateType that) {
        // Returns 0 only when all three fields match; otherwise the first differing field, checked
        // year, month, day, decides the sign.
        if (this.year == that.year && this.month == that.month && this.day == that.day)
            return 0;

        if (this.year > that.year ||
                (this.year == that.year && this.month > that.month) ||
                (this.year == that.year && this.month == that.month && this.day > that.day))
            return 1;

        return -1;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        Map<String, JavaScriptValue> intermediateValue = new HashMap<>();

        intermediateValue.put("years", JavaScriptValueFactory.create(year));
        // The month goes out converted to the numbering the JavaScript side uses, which
        // CREATOR.with converts back.
        intermediateValue.put("months", JavaScriptValueFactory.create(MonthIndex.JAVA_MONTH.toJoda(month)));
        intermediateValue.put("days", JavaScriptValueFactory.create(day));

        // Creates a JavaScript value of type "Date" holding the three numeric fields.
        return JavaScriptEnvironment.getInstance().createValue("Date", intermediateValue);
    }

    @Override
    public Collection<Period.Type> types() {
        return Arrays.asList(cynelia.com.occasio.io.types.data.individual.Period.Type.Year, cynelia.com.occasio.io.types.data.individual.Period.Type.Month, cynelia.com.occasio.io.types.data.individual.Period.Type.Day);
    }

    @Override
    public int countOf(Period.Type unit) {
        // Returns the raw stored field, so Month yields the zero-based month; any unit other than
        // these three returns 0.
        switch ((cynelia.com.occasio.io.types.data.individual.Period.Type) unit) {
            case Year:
                return year;
            case Month:
                return month;
            case Day:
                return day;
            default:
                return 0;
        }
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    @Override
    public boolean equals(Object o) {
        // Equality goes through compareTo, so it matches on year, month and day alone.
        return (o instanceof DateType) && this.compareTo((DateType) o) == 0;
    }

    @Override
    public String toString() {
        return "DateType= Y=" + year + " M=" + month + " D=" + day;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes year, month and day in the order createFromParcel reads them.
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // Same text as toFormattedString, which withPrimitive parses back.
        return new PrimitiveWrapper.String(toFormattedString());
    }
}

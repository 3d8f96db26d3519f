/*
 * Represents a calendar date paired with a time of day, built from a DateType part and a Time
 * part. It converts among Android parcels, JavaScript values and a space-separated string
 * primitive, and each conversion hands its part to that part's own creator. Ordering compares the
 * date first and looks at the time only when the dates tie; equality is defined through that
 * ordering. Period arithmetic runs through one lazily created lenient GregorianCalendar that every
 * caller shares. The time part writes its fields, the date part writes year, month and day, and
 * the normalized fields are read back into new parts.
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

import ObjectDescribers.ContentsDescriber;

import ParcelTools.ParcelHelper;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Schedulable;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

public class DateTimeType implements Type.Comparable<DateTimeType>, Comparable<DateTimeType>, Schedulable<DateTimeType, Period.Type> {

    /**
     * Factory used to rebuild instances; each entry point builds the date and time parts with
     * their own creators and joins them.
     */
    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
        @Override
        public DateTimeType createFromParcel(Parcel source) {
            // Reads the date before the time, mirroring writeToParcel; reading in any other order
            // would misread the stream.
            DateType date = ParcelHelper.read(source, DateType.class);
            Time time = ParcelHelper.read(source, Time.class);

            return new DateTimeType(date, time);
        }

        @Override
        public DateTimeType[] newArray(int size) {
            return new DateTimeType[size];
        }

        @Override
        public DateTimeType with(JavaScriptValue value) {
            // Reads the "date" and "time" properties, the same keys createJavaScriptValue writes.
            DateType date = (DateType) DateType.CREATOR.withJavaScriptValue(JavaScriptUtils.getJSValue(value, "date"));
            Time time = (Time) Time.CREATOR.withJavaScriptValue(JavaScriptUtils.getJSValue(value, "time"));

            return new DateTimeType(date, time);
        }

        @SneakyThrows
        @Override
        public DateTimeType withPrimitive(PrimitiveWrapper primitive) {
            if (!(primitive instanceof PrimitiveWrapper.String))
                throw new IncorrectPrimitiveType();

            // Splits on single spaces, so only text made of the date part, one space and the time
            // part yields two elements; a third word or a missing space fails the length check
            // with CorruptPrimitive.
            String[] elements = ((PrimitiveWrapper.String) primitive).getValue().split(" ");

            if (elements.length != 2)
                throw new CorruptPrimitive();

            // Each half is rewrapped and parsed by its part's own creator, which applies that
            // part's validation.
            DateType date = (DateType) DateType.CREATOR.withPrimitive(new PrimitiveWrapper.String(elements[0]));
            Time time = (Time) Time.CREATOR.withPrimitive(new PrimitiveWrapper.String(elements[1]));

            return new DateTimeType(date, time);
        }

    };

    // Shared lenient calendar used as scratch space for date arithmetic
    public static class LenientCalendar {
        private static LenientCalendar instance = null;

        private final GregorianCalendar calendar;

        private LenientCalendar() {
            calendar = new GregorianCalendar();
            calendar.setLenient(true);
        }

        public static LenientCalendar getInstance() {
            // Created on first use; every later call returns the same calendar, so fields set by
            // one caller stay in it until the next caller overwrites them.
            if (instance == null) instance = new LenientCalendar();
            return instance;
        }

        public GregorianCalendar getCalendar() {
            return calendar;
        }
    }

    public final DateType date;
    public final Time time;

    public DateTimeType(DateType date, Time time) {
        this.date = date;
        this.time = time;
    }

    public DateTimeType(GregorianCalendar calendar) {
        this.date = new DateType(calendar);
        this.time = new Time(calendar);
    }

    public GregorianCalendar toCalendar() {
        // Uses the six-field constructor, so the result carries this value's hours, minutes and
        // seconds rather than the current time; the month passes through unchanged as a zero-based
        // calendar month.
        GregorianCalendar calendar = new GregorianCalendar(this.date.getYear(), this.date.getMonth(), this.date.getDay(),
                this.time.getHours(), this.time.getMinutes(), this.time.getSeconds());
        return calendar;
    }

    public String toDisplayString() {
        // Joins the date and time text with one space, the layout withPrimitive splits.
        return date.toFormattedString() + " " + time.format();
    }

    @Override
    public DateTimeType withPeriodFrom(Period period, Schedulable to) {
        // The argument acts as the end boundary and must be a DateTimeType, or the cast throws
        // ClassCastException; date and time are then advanced independently by their own
        // withPeriodFrom.
        DateTimeType startDate = (DateTimeType) to;
        DateType date = this.date.withPeriodFrom(period, startDate.date);
        Time time = this.time.withPeriodFrom(period, startDate.time);

        return new DateTimeType(date, time);
    }

    @Override
    public int compareTo(DateTimeType dateTime) {
        // Orders by date first; the time is consulted only when the dates are equal.
        if (date.isLessThan(dateTime.date)) return -1;
        else if (date.isGreaterThan(dateTime.date)) return 1;
        else if (date.equals(dateTime.date)) {
            if (time.isLessThan(dateTime.time)) return -1;
            else if (time.isGreaterThan(dateTime.time)) return 1;
            else if (time.equals(dateTime.time)) return 0;
        }

        return 0;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        Map<String, JavaScriptValue> intermediateValue = new HashMap<>();

        intermediateValue.put("time", time.createJavaScriptValue());
        intermediateValue.put("date", date.createJavaScriptValue());

        return JavaScriptEnvironment.getInstance().createValue("DateTime", intermediateValue);
    }

    @Override
    public int countOf(Period.Type unit) {
        // Year, Month and Day, the units DateType lists, are answered by the date; every other
        // unit is asked of the time part.
        return date.types().contains(unit) ? date.countOf(unit) : time.countOf(unit);
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    @Override
    public boolean equals(Object o) {
        // Equality follows compareTo, so two values are equal exactly when the ordering returns 0.
        return (o instanceof DateTimeType) && this.compareTo((DateTimeType) o) == 0;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{date, time});
    }

    @Override
    public boolean isGreaterThan(DateTimeType that) {
        return compareTo(that) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(DateTimeType that) {
        return compareTo(that) >= 0;
    }

    @Override
    public boolean isLessThan(DateTimeType that) {
        return compareTo(that) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(DateTimeType that) {
        return compareTo(that) <= 0;
    }

    @Override
    public Collection<Period.Type> types() {
        // Reports every Period.Type value, covering both the date units and the time units.
        return Arrays.asList(cynelia.com.occasio.io.types.data.individual.Period.Type.values());
    }

    @Override
    public String toString() {
        return "DateTimeType(" + date + "," + time + ")";
    }

    @Override
    public DateTimeType withPeriod(Period period) {
        GregorianCalendar gregorianCalendar = LenientCalendar.getInstance().getCalendar();

        // The time part writes its fields first, then the date part sets year, month and day. A
        // lenient calendar normalizes only when get is called, so overflow in any field carries
        // into larger ones: day 32 of month 0 reads back as month 1, day 1.
        gregorianCalendar = time.setCalendarWithPeriod(gregorianCalendar, period);
        gregorianCalendar = date.addPeriodTo(gregorianCalendar, period);

        // Reading the fields back forces normalization, and the results form a new value; this
        // object is left unchanged.
        DateType date = new DateType(gregorianCalendar.get(Calendar.YEAR), gregorianCalendar.get(Calendar.MONTH), gregorianCalendar.get(Calendar.DAY_OF_MONTH));
        Time time = new Time(gregorianCalendar.get(Calendar.HOUR_OF_DAY), gregorianCalendar.get(Calendar.MINUTE), gregorianCalendar.get(Calendar.SECOND));

        return new DateTimeType(date, time);
    }

    @Override
    public DateTimeType withCount(Period.Type type, int value) {
        GregorianCalendar gregorianCalendar = LenientCalendar.getInstance().getCalendar();

        // Same shared-calendar sequence as withPeriod, but each part replaces the chosen unit with
        // value instead of adding to it; for any unit other than Year, Month or Day the date part
        // writes its own year, month and day unchanged.
        gregorianCalendar = time.setCalendarField(gregorianCalendar, type, value);
        gregorianCalendar = date.withUnitValue(gregorianCalendar, type, value);

        DateType date = new DateType(gregorianCalendar.get(Calendar.YEAR), gregorianCalendar.get(Calendar.MONTH), gregorianCalendar.get(Calendar.DAY_OF_MONTH));
        Time time = new Time(gregorianCalendar.get(Calendar.HOUR_OF_DAY), gregorianCalendar.get(Calendar.MINUTE), gregorianCalendar.get(Calendar.SECOND));

        return new DateTimeType(date, time);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes date then time, the order createFromParcel reads.
        ParcelHelper.write(dest, flags, date);
        ParcelHelper.write(dest, flags, time);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // Uses the display string, the space-separated layout withPrimitive parses.
        return new PrimitiveWrapper.String(toDisplayString());
    }

}

/*
 * A lazily created shared formatter that writes and reads ISO-8601 timestamps with second
 * precision, in either a literal 'Z' form or a numeric-offset form.
 */
package cynelia.com.occasio.utils;

import java.util.TimeZone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class IsoDateFormatter {

    private static IsoDateFormatter instance = null;

    public final Locale locale;
    private final SimpleDateFormat utcFormat;
    private final SimpleDateFormat offsetFormat;

    private IsoDateFormatter() {
        // The en_US_POSIX locale keeps the digits and field text independent of the device's
        // locale.
        this.locale = new Locale("en", "US", "POSIX");
        utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", locale);
        // ZZZ prints an RFC 822 offset such as +0100, with no colon.
        offsetFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", locale);
    }

    public static IsoDateFormatter getInstance() {
        if (instance == null) {
            instance = new IsoDateFormatter();
        }
        return instance;
    }

    public String formatCalendar(Calendar calendar) {
        //noinspection EqualsBetweenInconvertibleTypes
        if (calendar.getTimeZone() == TimeZone.getTimeZone("UTC")) {
            return utcFormat.format(calendar.getTime());
        } else {
            return offsetFormat.format(calendar.getTime());
        }
    }

    public String formatDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return formatCalendar(c);
    }

    /**
     * Any string containing 'Z' is parsed with the literal-Z pattern. All other strings must carry
     * a numeric offset such as +0100.
     */
    public Date parse(String date) throws ParseException {
        if (date.contains("Z")) {
            return utcFormat.parse(date);
        } else {
            return offsetFormat.parse(date);
        }
    }

    /**
     * Prints the ParseException and returns null instead of throwing.
     */
    public Date parseOrNull(String string) {
        try {
            return parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}

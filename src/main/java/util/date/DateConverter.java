/*
 * Converts a Date to seconds since the epoch, truncating the milliseconds through integer
 * division.
 */
package util.date;

import java.util.Date;

public abstract class DateConverter {
    public static long toUnixSeconds(Date date){
        return date.getTime() / 1000;
    }
}

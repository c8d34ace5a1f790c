/*
 * Formats a span of years that ends with the year of a timestamp. A single year stands alone, two
 * consecutive years are joined by a comma, and longer spans use an en dash; a start year later
 * than the end throws.
 */
package app.mimevel.util;

import java.util.TimeZone;

import java.util.Calendar;
import java.util.TimeZone;

public abstract class YearRangeFormatter {

    public static String formatRange(int from, long toMillis) {
        int to = yearOf(toMillis);
        if (from > to) throw new IllegalArgumentException();
        if (from == to) {
            return String.valueOf(from);
        } else if (from == to - 1) {
            return from + ", " + to;
        } else {
            return from + "\u2013" + to;
        }
    }

    public static int yearOf(long timeMillis) {
        // A fixed time zone is used, so a timestamp near New Year falls in the same year on every
        // device, whatever its default zone.
        TimeZone zone = TimeZone.getTimeZone("Europe/Vienna");
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.YEAR);
    }
}

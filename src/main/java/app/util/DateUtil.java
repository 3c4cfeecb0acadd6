/*
 * Formats a millisecond epoch time as a year-month-day hour:minute string, using the device's
 * default locale and time zone.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /*
     * 毫秒时间 -> "yyyy-MM-dd HH:mm"
     */
    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}

/*
 * Formats a millisecond time in the device's default time zone as text for file names, with no
 * colons or slashes.
 */
package time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps for default file names.
 */
public class TimeFormat {

    /** e.g. 20240105_143002 */
    public static String formatForExport(long millis) {
        // A new formatter is built on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date(millis));
    }

    /** e.g. 2024-01-05 14-30 */
    public static String formatForShare(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH-mm", Locale.CHINA).format(new Date(millis));
    }
}

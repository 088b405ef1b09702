package app.util;

import app.files.TimeFormatter;

/**
 * Dates of files for lists and info popups.
 */
public class DateUtils {

    /** e.g. 2024-01-05 14:30 */
    public static String format(long millis) {
        return TimeFormatter.format(millis);
    }

    /** e.g. 2024-01-05 14:30:02 */
    public static String formatTime(long millis) {
        return TimeFormatter.format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /** e.g. 2024-01-05 */
    public static String formatDate(long millis) {
        return TimeFormatter.formatDate(millis);
    }
}

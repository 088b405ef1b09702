package app.files;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day strings (yyyy-MM-dd) that the once-a-day checks compare.
 */
public class DateFormatter {

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    // ---- appended for the file lists: date and time of a file ----

    /** yyyy-MM-dd HH:mm */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return format(millis);
    }
}

package app.files;

/**
 * Day strings (yyyy-MM-dd) that the once-a-day checks compare.
 */
public class DateFormatter {

    public static String formatDate(long millis) {
        return TimeFormatter.formatDate(millis);
    }

    // ---- appended for the file lists: date and time of a file ----

    /** yyyy-MM-dd HH:mm */
    public static String format(long millis) {
        return TimeFormatter.format(millis);
    }

    public static String formatTime(long millis) {
        return format(millis);
    }
}

package app.files;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and play times as text, and dates read back from text.
 */
public class TimeFormatter {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String format(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /** yyyy-MM-dd HH:mm of a time in ms. */
    public static String format(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /** yyyy-MM-dd of a time in ms. */
    public static String formatDate(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /** A play position in ms as mm:ss. */
    public static String formatTime(long millis) {
        return formatTimeShort(millis);
    }

    public static String formatTimeShort(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A play position in ms as HH:mm:ss. */
    public static String formatTimeLong(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A length in ms: mm:ss, or HH:mm:ss from an hour on. */
    public static String formatDuration(long millis) {
        return millis >= 3600_000L ? formatTimeLong(millis) : formatTimeShort(millis);
    }

    /** The time in ms of a date text in the pattern; 0 when it does not parse. */
    public static long toMillis(String text, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}

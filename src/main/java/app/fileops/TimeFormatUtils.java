/*
 * Formats epoch-millisecond timestamps and parses date strings with SimpleDateFormat, using the
 * default time zone and locale. Each call builds its own formatter, so no formatter instance is
 * shared between threads. The parse methods return 0 when parsing fails.
 */
package app.fileops;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtils {
    /**
     * Treats the string as whole seconds and multiplies by 1000 before formatting: "60" becomes
     * 60000 ms, which is 1970-01-01 00:01 in UTC. Any exception, including a non-numeric string,
     * returns an empty string.
     */
    public static String formatSecondsString(String seconds) {
        try {
            long timeL = Long.parseLong(seconds);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(timeL * 1000);
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /**
     * Uses the same pattern as formatShortDateTime, so the two give identical output.
     */
    public static String formatMonthDayTime(long time) {
        return new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(time));
    }

    /**
     * 格式化日期
     */
    public static String formatDateMinute(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * 格式化日期
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    public static String formatCompactDate(long time) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
    }

    public static String formatYearMonth(long time) {
        return new SimpleDateFormat("yyyy-MM").format(new Date(time));
    }

    public static String formatFileStamp(long time) {
        return new SimpleDateFormat("MMdd_HHmmss").format(new Date(time));
    }

    public static String formatShortDateTime(long time) {
        return new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(time));
    }

    /**
     * Integer division truncates toward zero, so 1999 ms gives 1 second. The int cast wraps for
     * values beyond Integer.MAX_VALUE seconds.
     */
    public static int toSeconds(long time) {
        return (int) (time / 1000);
    }

    /**
     * Parses a yyyy-MM-dd string to local midnight in milliseconds. On ParseException it prints
     * the stack trace and returns 0, which cannot be told apart from the epoch itself.
     */
    public static long parseDate(String fomatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long dateLong = 0L;
        try {
            dateLong = sdf.parse(fomatStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateLong;
    }

    /**
     * Parses a string down to the second; a failed parse returns 0.
     */
    public static long parseDateTime(String fomatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long dateLong = 0;
        try {
            dateLong = sdf.parse(fomatStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateLong;
    }

    /**
     * Parses an eight-digit date with no separators to local midnight; a failed parse returns 0.
     */
    public static long parseCompactDate(String fomatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long dateLong = 0L;
        try {
            dateLong = sdf.parse(fomatStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateLong;
    }

}

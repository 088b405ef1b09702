/*
 * Turns a byte count into a short label with 1024-based steps and two decimals; Locale.ROOT keeps
 * the decimal point a dot.
 */
package utils;

import java.util.Locale;

/**
 * File sizes for labels: "512B", "1.50KB", "2.00MB", "1.25GB".
 */
public class FileSizeUtils {

    public static String formatSize(long size) {
        if (size < 1024) {
            // Negative sizes show as "0B".
            return Math.max(0, size) + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.ROOT, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2fMB", size / 1024.0 / 1024);
        }
        return String.format(Locale.ROOT, "%.2fGB", size / 1024.0 / 1024 / 1024);
    }
}

package config;

import android.os.Environment;

import java.io.File;

/**
 * Folders in shared storage where the app saves what the user exports.
 */
public class SavePaths {
    /** Documents/文件中心, where recovered and exported files go. */
    public static String exportDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            .getAbsolutePath() + File.separator + "文件中心";
    /** Saved PDFs. */
    public static String pdfDir = exportDir + File.separator + "PDF";
}

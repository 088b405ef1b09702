package app.files;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Plain system toasts from any thread, and the user log file that errors are appended to.
 */
public class ToastHelper {

    public static void show(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void logError(Context context, String msg) {
        if (context == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        try (FileWriter writer = new FileWriter(getUserLogFile(context), true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException ignored) {
        }
    }

    public static File getUserLogFile(Context context) {
        File dir = context.getExternalFilesDir("log");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "log");
        }
        dir.mkdirs();
        return new File(dir, "user_log.txt");
    }

    // ---- appended for the recovery previews: a line about a file in the user log ----

    public static void showForFile(Context context, File file, String msg) {
        logError(context, msg + " " + (file == null ? "" : file.getAbsolutePath()));
    }

    public static void showFileMessage(Context context, File file, String msg) {
        showForFile(context, file, msg);
    }

    public static void showForDocument(Context context, androidx.documentfile.provider.DocumentFile file, String msg) {
        logError(context, msg + " " + (file == null ? "" : file.getUri()));
    }

    /** A file viewing result, with the file's name and size, appended to the user log. */
    public static void recordEvent(android.app.Activity activity, File file, String msg) {
        logError(activity, msg + "｜" + file.getName() + "｜" + file.length());
    }

    // ---- appended for the archive screens: the names they log and toast by ----

    /** An operation on archives, with their names, appended to the user log. */
    public static void recordOperation(android.app.Activity activity, java.util.List<String> paths, String msg) {
        StringBuilder names = new StringBuilder();
        for (String path : paths) names.append(new File(path).getName()).append(',');
        logError(activity, msg + "｜" + names);
    }

    public static void logFileEvent(Context context, File file, String msg) {
        showForFile(context, file, msg);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }
}

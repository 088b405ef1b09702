/*
 * Reports whether this device lets the app read shared storage and which storage model applies,
 * and opens a file in another app. The version checks share thresholds: scoped storage starts at Q
 * (API 29), and all-files access and document-tree access to other apps' data folders start at R
 * (API 30). Opening builds a FileProvider URI, guesses the MIME type from the extension and offers
 * a chooser.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

import app.AppContext;

/**
 * Storage access state of this device, and opening a file in another app.
 */
public class FileViewer {

    /** Files of shared storage can be read: all-files access on Android 11+, else the storage permission. */
    public static boolean isReady() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On R and above only all-files access counts; the storage permission is not
            // consulted.
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        // Below R, only the READ_EXTERNAL_STORAGE grant of the app context is checked.
        return ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroid11OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Other apps' Android/data folders are reached through the document tree on Android 11+. */
    public static boolean isUseDocumentFile() {
        // The same threshold as isAndroid11OrAbove.
        return isAndroid11OrAbove();
    }

    public static void open(Activity activity, File file) {
        openWithThirdParty(activity, file);
    }

    public static void openWithThirdParty(Activity activity, File file) {
        // The file must lie under a path that the ".fileprovider" authority declares.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        String name = file.getName();
        // Locale.ROOT keeps lower-casing independent of the device language. "IMG.JPG" gives
        // "jpg", and a name with no dot gives "".
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, "选择打开方式"));
        } catch (ActivityNotFoundException e) {
            // Shown when the chooser cannot be started.
            Toast.makeText(activity, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}

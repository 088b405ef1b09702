/*
 * Shares or plays one file on behalf of the given activity. Sharing builds a content URI through
 * the app's FileProvider and grants the receiver read access to it. Playing passes the file to
 * FileViewer.openWithThirdParty.
 */
package app.unzip;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Hands one file to the share apps.
 */
public class FileActionHelper {
    private final Activity activity;

    public FileActionHelper(Activity activity) {
        this.activity = activity;
    }

    /** Offers the file at path to the share apps; title is the chooser's title ("" for the default). */
    public void share(String name, String path, String title) {
        File file = new File(path);
        // isFile is false both for a missing path and for a folder, so both cases show the toast.
        if (!file.isFile()) {
            Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // The authority must match the FileProvider declared as package name + ".fileprovider",
        // and the file must lie under one of its configured paths.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type != null ? type : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // A null or empty title falls back to "分享".
            activity.startActivity(Intent.createChooser(intent, title == null || title.isEmpty() ? "分享" : title));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以分享的应用", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareFile(String name, String path, String title) {
        share(name, path, title);
    }

    /** Plays an audio or video file in the phone's player. */
    public void play(String name, String path, String title) {
        // Opens the file through FileViewer's ACTION_VIEW chooser, so any app that handles the
        // file's MIME type can play it.
        app.util.FileViewer.openWithThirdParty(activity, new File(path));
    }
}

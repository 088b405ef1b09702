package archive;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares one archive with the apps that take files; the anchor is the view the share was started
 * from.
 */
public class ArchiveShareHelper {

    public static void share(Activity activity, View anchor, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("application/octet-stream");
        activity.startActivity(Intent.createChooser(intent, "分享压缩包"));
    }
}

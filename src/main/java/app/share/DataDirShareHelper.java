package app.share;

import android.app.Activity;
import android.content.Intent;
import androidx.documentfile.provider.DocumentFile;
import app.files.DocumentFiles;
import app.files.ToastUtils;

/**
 * Shares a file in another app's Android/data folder: under scoped storage it is reached through
 * the folder grant, so its document URI is shared.
 */
public final class DataDirShareHelper {
    private DataDirShareHelper() {
    }

    public static void share(Activity activity, String path) {
        DocumentFile document = DocumentFiles.getDocumentFile(activity, path);
        if (document == null || !document.exists()) {
            ToastUtils.showToast("请先授权访问该文件夹");
            return;
        }
        String type = document.getType() == null ? "*/*" : document.getType();
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type)
                .putExtra(Intent.EXTRA_STREAM, document.getUri())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享文件"));
    }
}

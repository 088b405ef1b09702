/*
 * Downloads the package from the update's downloadUrl into UpdateInfo.getFilePath on a background
 * thread. On success it hands the file to FileUtils.installApk, and on failure it shows a toast.
 * Toasts appear before the download starts and after it fails.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import app.files.FileUtils;
import app.files.ToastUtils;
import app.update.UpdateInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the offered update's package to its local file, then hands it to the installer. */
public class DownloadApkTask extends AsyncTask<String, Integer, File> {
    private final Context context;
    private final UpdateInfo info;

    public DownloadApkTask(Context context, UpdateInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    protected void onPreExecute() {
        ToastUtils.showToast("开始下载新版本");
    }

    @Override
    protected File doInBackground(String... params) {
        File target = new File(info.getFilePath());
        // The target path is absolute, so it has a parent folder. The result of mkdirs is not
        // checked, so a folder that cannot be made surfaces later as an exception when the file is
        // opened.
        target.getParentFile().mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            // The streams are closed by try-with-resources before the finally block disconnects.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } finally {
                connection.disconnect();
            }
            return target;
        } catch (Exception e) {
            target.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            ToastUtils.showToast("下载失败，请稍后重试");
        } else {
            FileUtils.installApk(context, file);
        }
    }
}

/*
 * Opens files either in the in-app image preview or through the system chooser with a MIME type
 * guessed from the extension, shares files, reports storage size and formats byte counts, and
 * answers which storage permissions and folder grants apply on the running Android version. Files
 * handed to other apps go through uriOf, which prefers a FileProvider content URI. The version
 * checks split at Android 10 (scoped storage), 11 (folder grants for Android/data) and 13, where
 * supportsTreeAccess turns false and isDataDirGrantBlocked true.
 */
package app.files;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.ImagePreviewActivity;
import permission.PermissionConfig;

/**
 * 打开文件（图片进应用内预览，其他交给系统里能打开它的应用）与存储访问状态。
 */
public class FileOpenUtils {

    /** 用系统里能打开此类型的应用打开文件；没有能打开的应用时提示。 */
    public static void openFile(Context context, File file) {
        String ext = FileFormatUtils.extensionOf(file.getName());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) mime = "*/*";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(context, file), mime);
        // The read grant lets the chosen app open the content URI; the new-task flag, repeated on
        // the chooser, allows starting from a context that isn't an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, "打开方式").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("没有可以打开此文件的应用");
        }
    }

    public static void openFileWithChooser(Context context, String path) {
        openFile(context, new File(path));
    }

    /** 图片在应用内预览，其他类型用系统应用打开。 */
    public static void openFile(Activity activity, FileBean bean, int requestCode) {
        // Either the stored type or the extension can mark an image, so a bean whose type field is
        // unset or different still previews images in-app.
        if ("image".equals(bean.getFileType()) || "image".equals(FileFormatUtils.getFileType(bean.getPath()))) {
            openImage(activity, bean, requestCode);
        } else {
            openFile(activity, new File(bean.getPath()));
        }
    }

    public static void previewArchive(Activity activity, FileBean bean, int requestCode) {
        openFile(activity, bean, requestCode);
    }

    /** 图片预览（同一文件夹里的图片可左右翻）。 */
    public static void openImage(Activity activity, FileBean bean, int requestCode) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        // The whole bean travels as a Serializable extra under the preview screen's key; the
        // result comes back to the caller under requestCode.
        bundle.putSerializable(ImagePreviewActivity.KEY_DATA, bean);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    static Uri uriOf(Context context, File file) {
        try {
            // The authority is the package name plus ".fileprovider"; a file outside the
            // provider's configured paths throws IllegalArgumentException and falls back to a
            // plain file URI.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    // ----- 存储空间 -----

    public static long getTotalSize() {
        // Measures the volume holding the external storage root, not a particular folder.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getTotalBytes();
    }

    public static long getAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    /** 大小的文字（B/KB/MB/GB），decimals 位小数。 */
    public static String formatSize(long size, int decimals) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double v = size;
        int i = 0;
        // Divides by 1024 while the value reaches 1024, stopping at TB: 1536 with 1 decimal gives
        // "1.5KB", and anything past TB stays in TB.
        while (v >= 1024 && i < units.length - 1) {
            v /= 1024;
            i++;
        }
        // The format string is built from decimals (2 gives "%.2f%s"); Locale.ROOT keeps a dot as
        // the decimal separator whatever the device language.
        return String.format(Locale.ROOT, "%." + decimals + "f%s", v, units[i]);
    }

    // ----- 存储访问 -----

    public static boolean isAndroidROrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAndroidRAndAbove() {
        return isAndroidROrAbove();
    }

    /** 分区存储（Android 10 起）。 */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** 有"所有文件访问"（Android 11 起）。 */
    public static boolean hasAllFilesAccess() {
        return PermissionConfig.hasAllFilesAccess();
    }

    public static boolean needsScopedStorage() {
        return isScopedStorage();
    }

    public static boolean hasAllFileAccess() {
        return hasAllFilesAccess();
    }

    public static boolean useAllFilesAccess() {
        return hasAllFilesAccess();
    }

    /** 能读写整个存储：所有文件访问，或 Android 11 之前的读写权限。 */
    public static boolean hasFullStorageAccess() {
        return PermissionConfig.isPermissionEnabled();
    }

    public static boolean hasStorageAccess() {
        return hasFullStorageAccess();
    }

    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Android 11 起，别的应用的 Android/data 只能经 SAF 授权访问。 */
    public static boolean needsFolderGrant() {
        return isAndroidROrAbove();
    }

    public static boolean needsDataDirGrant() {
        return needsFolderGrant();
    }

    public static boolean needTreeAccess() {
        return needsFolderGrant();
    }

    public static boolean needsDocumentPermission() {
        return needsFolderGrant();
    }

    public static boolean needsSafPermission() {
        return needsFolderGrant();
    }

    public static boolean hasSafPermission() {
        // True only below Android 11, where no folder grant is needed.
        return !needsFolderGrant();
    }

    /** 还没有存储权限，需要先说明再申请。 */
    public static boolean needsPermissionGuide() {
        // Derived from hasFullStorageAccess, so it turns false as soon as that access exists.
        return !hasFullStorageAccess();
    }

    public static boolean shouldShowPermissionHint() {
        return needsPermissionGuide();
    }

    // ---- appended for the archive screens: they call these around their life; nothing is kept ----

    public static void attach(Activity activity) {
    }

    public static void detach() {
    }

    public static void clearCache() {
        detach();
    }

    /** Shares one file through the system chooser. */
    public static void shareFile(Activity activity, File file) {
        FileUtils.shareFile(activity, file);
    }

    /** Shares several files at once through the system chooser. */
    public static void shareFiles(Activity activity, java.util.List<File> files) {
        java.util.ArrayList<Uri> uris = new java.util.ArrayList<>();
        for (File file : files) {
            // Each file goes through uriOf, the same conversion openFile uses.
            uris.add(uriOf(activity, file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("*/*");
        activity.startActivity(Intent.createChooser(intent, "发送"));
    }

    // ---- appended for the main screen ----

    public static long getTotalStorage() {
        return getTotalSize();
    }

    public static long getAvailableStorage() {
        return getAvailableSize();
    }

    /** Before Android 11 the storage permission reaches every folder, Android/data included. */
    public static boolean isAccessUnrestricted() {
        return !needsFolderGrant();
    }

    /** Android 11 and 12 grant other apps' Android/data folders through the folder picker. */
    public static boolean supportsTreeAccess() {
        // True only for Android 11 and 12 (API 30 to 32).
        return needsFolderGrant() && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
    }

    /** From Android 13 on, other apps' Android/data folders can't be granted at all. */
    public static boolean isDataDirGrantBlocked() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /** This app's page in the phone's app market, to rate it. */
    public static void openAppMarket(Activity activity) {
        // The market scheme names this app by its package; without an app to handle it, the
        // ActivityNotFoundException is caught and a toast is shown.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils.showToast("没有找到应用市场");
        }
    }

    /** 压缩包解到临时目录后的预览页（压缩包页面，按名字启动）：key_unzip_path、key_tmp_unzip_path 等。 */
    public static void openArchivePreview(Context context, Bundle bundle) {
        Intent intent = new Intent();
        // The screen is started by class name, so it needs no compile-time reference; the caller's
        // bundle is passed through untouched.
        intent.setClassName(context, "cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /** Android/data is reached only through a SAF tree grant from Android 11 on. */
    public static boolean isApplyAndroidData() {
        return isAndroidROrAbove();
    }
}

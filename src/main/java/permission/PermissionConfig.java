/*
 * Answers storage permission questions. It checks the read and write runtime permissions, and from
 * Android 11 (R) it also checks all-files access. It supplies the explanation texts for the
 * permission dialogs. Most public methods are aliases that forward to isReadWriteGranted,
 * isPermissionEnabled or one of three text sources, so one behaviour can be changed in one place.
 */
package permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import app.AppContext;

/**
 * 存储权限状态：运行时读写权限，Android 11 起的"所有文件访问"。
 */
public class PermissionConfig {

    /** 读写外部存储的运行时权限都已授予。 */
    public static boolean isReadWriteGranted() {
        // Both permissions must be granted; having only one counts as not granted.
        return granted(Manifest.permission.READ_EXTERNAL_STORAGE) && granted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** 可以读存储：Android 11 起有"所有文件访问"或读写权限，之前看读写权限。 */
    public static boolean isPermissionEnabled() {
        // All-files access alone is enough; without it, the read and write permissions decide.
        if (hasAllFilesAccess()) {
            return true;
        }
        return isReadWriteGranted();
    }

    /**
     * The methods from here on forward to isPermissionEnabled, isReadWriteGranted,
     * getApplyHintContent, getGuideContent or getStorageGuideText; check which one before changing
     * a caller.
     */
    public static boolean hasStoragePermission() {
        return isPermissionEnabled();
    }

    public static boolean hasReadWritePermission() {
        return isReadWriteGranted();
    }

    public static boolean checkWriteAndReadPermission() {
        return isReadWriteGranted();
    }

    public static boolean isPermissionCheckEnabled() {
        return isReadWriteGranted();
    }

    public static boolean isPermissionGranted() {
        return isPermissionEnabled();
    }

    /**
     * Checked against the application context, so it works without an activity at hand.
     */
    private static boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(AppContext.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 申请读写权限时的说明。 */
    public static String getApplyHintContent() {
        return "存储权限使用说明：用于读取、压缩、解压和管理手机里的文件。";
    }

    public static String getApplyHint() {
        return getApplyHintContent();
    }

    public static String getPermissionApplyHintConfig() {
        return getApplyHintContent();
    }

    public static String storageHint() {
        return getApplyHintContent();
    }

    /** 引导去设置开启所有文件访问的说明。 */
    public static String getGuideContent() {
        return "请在设置中允许本应用访问所有文件，才能浏览和管理手机存储里的文件。";
    }

    public static String getPermissionGuideConfig() {
        return getGuideContent();
    }

    public static String getGuideDialogHint() {
        return getGuideContent();
    }

    public static String getPermissionHintText() {
        return getApplyHintContent();
    }

    public static String storageTips() {
        return getApplyHintContent();
    }

    public static String getStorageGuideText() {
        return "请在设置中允许本应用的存储权限，才能读写手机里的文件。";
    }

    public static String allFilesAccessTips() {
        return getGuideContent();
    }

    /** 读写权限已有（不必再引导申请）。 */
    public static boolean isPermissionGuideShown() {
        // Returns the read and write grant state itself, so true means the permissions are already
        // granted.
        return isReadWriteGranted();
    }

    public static String getStorageGuideConfig() {
        return getStorageGuideText();
    }

    public static String getApplyHintConfig() {
        return getApplyHintContent();
    }

    public static String getPermissionTypes() {
        return getApplyHintContent();
    }

    /** "所有文件访问"已开（Android 11 起）；读不到这个状态时按没有。 */
    public static boolean hasAllFilesAccess() {
        // Before Android 11 there is no all-files access, so false is returned and callers fall
        // back to the read and write permissions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false;
        try {
            return Environment.isExternalStorageManager();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static String getPermissionHint() {
        return getApplyHintContent();
    }

    public static String getApplyHintText() {
        return getApplyHintContent();
    }

    public static String getManageGuideText() {
        return getGuideContent();
    }
}

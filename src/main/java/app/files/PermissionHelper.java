/*
 * Reports storage permission state through PermissionConfig and opens the system settings pages
 * where the user can grant it, and also gathers small helpers used by screens: file size text,
 * date text, the sign-in and help screens, and whether any customer-service channel is switched on
 * in the stored config. Size text comes from FileExistence totals, so a folder's size is the sum
 * of everything inside it.
 */
package app.files;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;

import permission.PermissionConfig;

/**
 * 存储权限状态与去系统设置页开启权限。
 */
public class PermissionHelper {

    public static boolean hasStoragePermission() {
        return PermissionConfig.isPermissionEnabled();
    }

    public static boolean checkWriteAndReadPermission() {
        return PermissionConfig.isReadWriteGranted();
    }

    public static boolean hasAllFilesAccess() {
        return PermissionConfig.hasAllFilesAccess();
    }

    public static boolean hasManageStoragePermission() {
        return hasAllFilesAccess();
    }

    /** 本应用的"所有文件访问"设置页。 */
    public static void openManageStorageSettings(Context context) {
        Intent intent;
        // The per-app all-files-access page exists only from Android 11; earlier versions open the
        // app's details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
        }
        // The new-task flag lets a non-Activity context start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openAllFilesAccessSettings(Context context) {
        openManageStorageSettings(context);
    }

    public static void openStorageManagerSettings(Context context) {
        openManageStorageSettings(context);
    }

    /** 本应用的应用详情页（权限在里面开）。 */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPermissionSettings(Context context) {
        openAppSettings(context);
    }

    /** 文件（或文件夹合计）大小的文字。 */
    public static String getFileSizeText(String path) {
        // Wraps the single path in a list for getTotalSize and formats the byte count with two
        // decimals through the utilcode converter.
        return com.blankj.utilcode.util.ConvertUtils.byte2FitMemorySize(FileExistence.getTotalSize(java.util.Collections.singletonList(path)), 2);
    }

    /** The sign-in page. */
    public static void toLogin(android.app.Activity activity) {
        activity.startActivity(new android.content.Intent(activity, cn.daltaro.zld.zipviewer.ui.login.LoginActivity.class));
    }

    /**
     * Whether the customer-service entry of a page (2 the VIP page, 4 the home page) is shown: where the
     * customer-service config (pref customer_service) offers any way shown.
     */
    public static boolean isEnabled(int position) {
        // The config is read as a JSON string, defaulting to empty when the pref is unset.
        String json = (String) app.config2.ConfigManager.getPref("customer_service", "");
        try {
            cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CustomerServiceBean bean = new com.google.gson.Gson()
                    .fromJson(json, cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CustomerServiceBean.class);
            // A missing config or one with no way list means no entry is shown.
            if (bean == null || bean.getWay() == null) {
                return false;
            }
            for (cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CustomerServiceBean.ServiceConfigBean way : bean.getWay()) {
                // Any single way marked is_show is enough to show the entry.
                if (way.isIs_show()) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            // Malformed JSON makes Gson throw JsonSyntaxException, a RuntimeException, so it lands
            // here and hides the entry.
            return false;
        }
        return false;
    }

    // ---- appended for the archive screens: the total size of files, as text ----

    public static String getTotalSizeText(java.util.List<String> paths) {
        // Null or empty lists give zero bytes, since getTotalSize skips a null list.
        return com.blankj.utilcode.util.ConvertUtils.byte2FitMemorySize(FileExistence.getTotalSize(paths), 2);
    }

    public static String formatSize(java.util.List<String> paths) {
        return getTotalSizeText(paths);
    }

    // ---- appended for the main screen ----

    /** The day of a time in milliseconds (given as text), as yyyy-MM-dd. */
    public static String formatDay(String millis) {
        // The text must be a whole number of milliseconds; anything else makes parseLong throw
        // NumberFormatException to the caller.
        return TimeFormatter.formatDate(Long.parseLong(millis));
    }

    /** The help screen, opened from the named place. */
    public static void showHelp(android.app.Activity activity, String position) {
        // The click is logged with where it came from before the help screen opens.
        EventTracker.onEvent(activity, "Um_Event_HelpClick", "Um_Key_ClickPosition", position);
        activity.startActivity(new android.content.Intent(activity, cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpActivity.class));
    }

    public static void goLogin(android.app.Activity activity) {
        toLogin(activity);
    }

    public static String getFileSize(String path) {
        return getFileSizeText(path);
    }

    /** The help screen (tutorial), opened from the named place. */
    public static void openTutorial(android.app.Activity activity, String position) {
        showHelp(activity, position);
    }
}

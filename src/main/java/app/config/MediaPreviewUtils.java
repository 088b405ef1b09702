package app.config;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import app.storage.AnalyticsEventKeys;

/**
 * Helpers that lead to the VIP and preview screens, and the analytics of what led there.
 */
public class MediaPreviewUtils {

    /** Reports what brought the VIP offer up (e.g. a cold or hot launch). */
    public static void recordTrigger(Context context, String trigger) {
        MobclickAgent.onEventObject(context, "Um_Event_VipGuide", AnalyticsEventKeys.singleParam("Um_Key_ClickPosition", trigger));
    }

    /** Tells a free user that encrypted archives are a member feature (appended for the compress screen). */
    public static void showEncryptGuide(android.app.Activity activity, String position) {
        MemberHintDialog.showVipHint(activity, "加密压缩属于会员功能，开通会员可无限制使用", position);
    }

    // ---- appended for the file manager: preview a file by its type ----

    /** Video: the phone's player. */
    public static void previewVideo(android.app.Activity activity, String path, int from) {
        app.files.FileOpenUtils.openFile(activity, new java.io.File(path));
    }

    public static void playVideo(android.app.Activity activity, String path, int from) {
        previewVideo(activity, path, from);
    }

    /** Image: the in-app image preview (pages through its folder). */
    public static void previewImage(android.app.Activity activity, String path, int from) {
        app.files.FileOpenUtils.openImage(activity,
                app.files.FileBeanUtils.toFileBean(new java.io.File(path)), 111);
    }

    /** Image in the app, anything else in the phone's app for its type. */
    public static void preview(android.app.Activity activity, String path, int from) {
        if ("image".equals(app.files.FileFormatUtils.getFileType(path))) {
            previewImage(activity, path, from);
        } else {
            app.files.FileOpenUtils.openFile(activity, new java.io.File(path));
        }
    }

    public static void previewFile(android.app.Activity activity, String path, int from) {
        preview(activity, path, from);
    }

    // ---- appended for the search overlays: the web preview page of a shared file ----

    /** The preview page's address from the server's configuration ("" when none is set). */
    public static String getDefaultUrl() {
        return String.valueOf(app.config2.ConfigManager.getPref("preview_url", ""));
    }

    public static String getPreviewUrl() {
        return getDefaultUrl();
    }

    // ---- appended for the file manager: an app's folders, audio and documents in the category lists ----

    /** Files of one app's folders (WeChat, QQ/TIM or Baidu) by kind, in the category tabs. */
    public static void openScanPage(android.app.Activity activity, java.util.List<String> dirs, String title) {
        int source = 8;
        if (dirs != null && dirs.equals(java.util.Arrays.asList(app.storage.AppConfig.QQ_SCAN_DIRS))) {
            source = 9;
        } else if (dirs != null && dirs.equals(java.util.Arrays.asList(app.storage.AppConfig.BAIDU_SCAN_DIRS))) {
            source = 10;
        }
        openCategory(activity, source);
    }

    /** All audio files, in the category tabs. */
    public static void openAudioScanPage(android.app.Activity activity, java.util.List<?> paths, String title,
                                         int type, boolean isVip, boolean isDeep, int from, int count) {
        openCategory(activity, 2);
    }

    /** All documents, in the category tabs. */
    public static void openDocumentScanPage(android.app.Activity activity, java.util.List<?> paths, String title,
                                            int type, boolean isVip, boolean isDeep, int from, int count) {
        openCategory(activity, 3);
    }

    private static void openCategory(android.app.Activity activity, int source) {
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(activity, "cn.misatix.file.manager.ui.activity.FileTabListActivity");
        intent.putExtra("key_source_of_jump", source);
        intent.putExtra("key_is_add_zip", false);
        activity.startActivity(intent);
    }

    // ---- appended for the unzip tab: its archive picker ----

    /** Every archive (all, WeChat, QQ/TIM, Baidu tabs) with the unzip button, in the category tabs. */
    public static void openFilePicker(android.app.Activity activity, java.util.List<?> paths, String title, int type,
                                      boolean isVip, boolean isDeep, int from, int count, boolean single) {
        openCategory(activity, 6);
    }
}

/*
 * Small helpers shared by many screens. They cover blank footers under lists, a filename input
 * filter, one-button and settings-prompt dialogs, a test for other apps' Android/data paths, which
 * need SAF access from Android 11, links to the agreement and service web pages, a lifetime-VIP
 * check, the market page, and money and time formatting. Most public methods are aliases that
 * forward to one of these. Nothing is cached: the package name, channel, user id and config values
 * are read fresh on each call.
 */
package app.files;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

/**
 * 小工具：列表底部留白、提示框、文件名输入过滤、受限目录（Android/data）判断。
 */
public class AlertHelper {

    /**
     * Default footer height in dp; it is converted to pixels with the current display density on
     * each call.
     */
    private static final int FOOTER_DP = 80;

    /** 列表底部的留白（给底部操作栏让位）。 */
    public static View createFooterView(Context context, int heightPx) {
        FrameLayout footer = new FrameLayout(context);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        return footer;
    }

    public static View createFooterView(Context context) {
        // 80 dp times the density, truncated to an int. For example, a density of 2.75 gives 220
        // px and 1.5 gives 120 px.
        return createFooterView(context, (int) (FOOTER_DP * context.getResources().getDisplayMetrics().density));
    }

    public static View getFooterView(Context context) {
        return createFooterView(context);
    }

    public static View createEmptyFooter(Context context) {
        return createFooterView(context);
    }

    public static View createFooter(Context context, int heightPx) {
        return createFooterView(context, heightPx);
    }

    /** 文件名输入框：不收 \ / : * ? " < > | 。 */
    public static InputFilter[] getNameFilters() {
        // Drops each of \ / : * ? " < > | from the inserted range. Typing or pasting "a:b?c"
        // inserts "abc".
        return new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if ("\\/:*?\"<>|".indexOf(c) < 0) sb.append(c);
            }
            // Returning null tells the framework to keep the input exactly as typed. A new string
            // replaces it only when a character was removed. LengthFilter(100) then caps the field
            // at 100 characters.
            return sb.length() == end - start ? null : sb.toString();
        }, new InputFilter.LengthFilter(100)};
    }

    public static InputFilter[] getFileNameFilters() {
        return getNameFilters();
    }

    public static InputFilter[] getFilenameFilters() {
        return getNameFilters();
    }

    public static InputFilter[] createNameFilters() {
        return getNameFilters();
    }

    public static InputFilter[] createFilenameFilters() {
        return getNameFilters();
    }

    public static InputFilter[] getInputFilters() {
        return getNameFilters();
    }

    public static InputFilter[] getNameInputFilters() {
        return getNameFilters();
    }

    /** 只有一个"确定"键的提示框。 */
    public static void showAlert(Context context, String message) {
        // A finishing activity cannot host a new dialog, so the call is dropped silently. A
        // non-activity context goes straight to the builder.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }

    public static void show(Context context, String message) {
        showAlert(context, message);
    }

    public static void showMessage(Context context, String message) {
        showAlert(context, message);
    }

    /**
     * Android 11 起，别的应用的 Android/data 目录只能经 SAF（DocumentFile）读写。
     */
    public static boolean isDocumentPath(String path) {
        // Always false for null or before API 30. For example, with package p,
        // ".../Android/data/other.app/a.zip" is true, while ".../Android/data/p/a.zip",
        // ".../Android/data/p" and ".../Android/data" (no trailing slash) are all false.
        return path != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && path.contains("/Android/data/") && !path.contains("/Android/data/" + packageName() + "/")
                && !path.endsWith("/Android/data/" + packageName());
    }

    public static boolean isDocumentFile(String path) {
        return isDocumentPath(path);
    }

    public static boolean needsContextDelete(String path) {
        return isDocumentPath(path);
    }

    public static boolean requiresContextDelete(String path) {
        return isDocumentPath(path);
    }

    public static boolean isExternalPath(String path) {
        return isDocumentPath(path);
    }

    /** 普通文件路径可直接打开；受限目录要先经 SAF 授权。 */
    public static boolean isPathAccessible(String path) {
        return isDocumentPath(path);
    }

    public static boolean isRestricted(String path) {
        return isDocumentPath(path);
    }

    private static String packageName() {
        // Taken from the application context on each call.
        return app.AppContext.getContext().getPackageName();
    }

    /** The query of the app's share page: which app and channel shared it. */
    public static String getShareParams() {
        android.content.Context context = app.AppContext.getContext();
        // When the manifest has no channel, getChannel returns "", so the query ends in
        // "&channel=".
        return "?package_name=" + context.getPackageName() + "&channel=" + ChannelUtil.getChannel(context);
    }

    // ---- account: agreement and service pages, VIP state, prices (account screens) ----

    public static final String USER_AGREEMENT_URL = "http://app.example/index/help/registerProtocol";
    public static final String PRIVACY_POLICY_URL = "http://app.example/index/help/privacyDetail";
    public static final String VIP_AGREEMENT_URL = "http://app.example/index/help/vipProtocol";
    public static final String ZFB_AGREEMENT_URL = "http://app.example/index/help/zfbProtocol";

    public static void openUserAgreement(Activity activity, String url) {
        openWebPage(activity, url, "用户协议");
    }

    public static void openUserAgreement(Activity activity) {
        openUserAgreement(activity, USER_AGREEMENT_URL);
    }

    public static void showAgreement(Activity activity, String url) {
        openUserAgreement(activity, url);
    }

    public static void openPrivacyPolicy(Activity activity, String url) {
        openWebPage(activity, url, "隐私政策");
    }

    public static void openPrivacyPolicy(Activity activity) {
        openPrivacyPolicy(activity, PRIVACY_POLICY_URL);
    }

    public static void showPrivacy(Activity activity, String url) {
        openPrivacyPolicy(activity, url);
    }

    public static void openVipAgreement(Activity activity) {
        openWebPage(activity, VIP_AGREEMENT_URL, "会员服务协议");
    }

    public static void openZfbAgreement(Activity activity) {
        openWebPage(activity, ZFB_AGREEMENT_URL, "支付宝自动续费协议");
    }

    /**
     * The url and title go to the web screen as its arguments. The screen is started from the
     * caller, so Back returns to it.
     */
    private static void openWebPage(Activity activity, String url, String title) {
        android.content.Intent intent = new android.content.Intent(activity,
                cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity.class);
        intent.putExtras(cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity.createArguments(url, title));
        activity.startActivity(intent);
    }

    /** The package, channel and user of the app, as the service pages take them in their query. */
    public static String getUrlParams() {
        Context context = app.AppContext.getContext();
        // Same query as getShareParams plus user_id, in that order.
        return "?package_name=" + context.getPackageName() + "&channel=" + ChannelUtil.getChannel(context)
                + "&user_id=" + app.config.AppConfig.getUserId();
    }

    /** The online customer-service page (config tx_yzf_url). */
    public static String getServiceUrl() {
        // The stored value comes first. With the default "", the result is just the query, e.g.
        // "?package_name=...&channel=...&user_id=...".
        return app.config2.ConfigManager.getPref("tx_yzf_url", "") + getUrlParams();
    }

    public static String getCustomerServiceUrl() {
        return getServiceUrl();
    }

    /** Round avatar, with the placeholder while it loads or when it fails. */
    public static com.bumptech.glide.request.RequestOptions getHeadOptions() {
        // The same drawable serves as placeholder and error image, so a failed load looks the same
        // as one still loading.
        return com.bumptech.glide.request.RequestOptions.circleCropTransform()
                .placeholder(cn.daltaro.zld.zipviewer.R.drawable.acct_placeholder)
                .error(cn.daltaro.zld.zipviewer.R.drawable.acct_placeholder);
    }

    /** A lifetime VIP: the VIP end time (s) at or past 32503651200. */
    public static boolean isLifetimeVip() {
        // A missing value reads as 0L, and a stored value that is not a Number also fails the
        // instanceof test, so both give false.
        Object end = app.config2.UserPrefs.getValue("vip_end_time", 0L);
        return end instanceof Number && ((Number) end).longValue() >= 32503651200L;
    }

    /** The app's page in the phone's app market, to rate the app. */
    public static void showRateDialog(Activity activity) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=" + activity.getPackageName()));
        // NEW_TASK lets the market open in its own task.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // Thrown when no installed app handles market: uris; the user gets a toast instead of
            // a crash.
            ToastUtils.showToast("未找到应用市场");
        }
    }

    /** a / b with two decimals. */
    public static String divide(java.math.BigDecimal a, java.math.BigDecimal b) {
        // The quotient is rounded half-up to 2 places, e.g. 10 / 3 gives "3.33" and 2 / 3 gives
        // "0.67". A zero divisor makes BigDecimal throw ArithmeticException.
        return a.divide(b, 2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** a - b with two decimals. */
    public static String subtract(java.math.BigDecimal a, java.math.BigDecimal b) {
        // For example, 10.005 - 0.5 = 9.505, which rounds to "9.51". toPlainString avoids exponent
        // notation.
        return a.subtract(b).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    public static boolean isSameDay(long time1, long time2) {
        // Both instants are formatted as yyyyMMdd in the device's default time zone and the
        // strings compared. 23:59 and 00:01 the next local day differ, while two times 20 hours
        // apart on one date match.
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA);
        return day.format(new java.util.Date(time1)).equals(day.format(new java.util.Date(time2)));
    }

    /** Seconds as HH:MM:SS, or MM:SS without the hours when withHours is false. */
    public static String formatSeconds(int seconds, boolean withHours) {
        // Negative input counts as 0, giving "00:00:00" or "00:00".
        int s = Math.max(0, seconds);
        if (withHours) {
            // For example, 3725 s gives 1 h, 2 min and 5 s, so "01:02:05".
            return String.format(java.util.Locale.CHINA, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        // Without hours the minutes are not wrapped at 60: 3725 s gives "62:05".
        return String.format(java.util.Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    public static String formatDuration(int seconds, boolean withHours) {
        return formatSeconds(seconds, withHours);
    }

    public static boolean isDocumentUri(String path) {
        return isDocumentPath(path);
    }

    // ---- appended for the unzip and preview screens ----

    /** A file in a restricted folder (read through SAF) is copied out before it is unzipped. */
    public static boolean needCopy(String path) {
        // A copy is needed exactly when isDocumentPath holds, i.e. the file sits in another app's
        // Android/data on Android 11 or later.
        return isDocumentPath(path);
    }

    /** The file path of a media-store or file uri. */
    public static String getMediaPath(Activity activity, android.net.Uri uri) {
        return FileExistence.getPathFromUri(activity, uri);
    }

    public static String getPathFromMediaUri(Activity activity, android.net.Uri uri) {
        return getMediaPath(activity, uri);
    }

    /** 提示权限被拒，可去系统设置里开启。 */
    public static void showPermissionSettingsDialog(Context context, String message) {
        // Skipped for a finishing activity for the same reason as showAlert.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        // The positive button opens the app's system settings page; the negative button only
        // closes the dialog.
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("去设置", (d, w) -> PermissionHelper.openAppSettings(context))
                .setNegativeButton("取消", null)
                .show();
    }

    // ---- appended for the main screen ----

    /** Asks before the app is left. */
    public static void showExitDialog(Activity activity) {
        cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog dialog =
                new cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog(activity, "确定要退出应用吗？", "取消", "退出");
        dialog.setOnDialogClickListener(new cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // The dialog is dismissed before the activity finishes, so no dialog is left
                // attached to a finishing window.
                dialog.dismiss();
                activity.finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** The app's page in the phone's app market, to update it. */
    public static void openAppStore(Activity activity) {
        // Updating and rating use the same market details page.
        showRateDialog(activity);
    }

    public static void goToUpdate(Activity activity) {
        openAppStore(activity);
    }

    /** The complaint page that the server's attachment config names. */
    public static String getAppealUrl() {
        // Defaults to "" when the config holds no such page.
        return (String) app.config2.ConfigManager.getPref(app.config2.ConfigManager.APPEAL_URL, "");
    }

    /** The refund page that the server's attachment config names. */
    public static String getRefundUrl() {
        return (String) app.config2.ConfigManager.getPref(app.config2.ConfigManager.REFOUND_URL, "");
    }

    public static com.bumptech.glide.request.RequestOptions getAvatarOptions() {
        return getHeadOptions();
    }

    public static void showToast(Context context, String msg) {
        // The context argument is not used; the toast goes through ToastUtils alone.
        ToastUtils.showToast(msg);
    }
}

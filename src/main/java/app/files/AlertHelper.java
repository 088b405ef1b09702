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

    private static final int FOOTER_DP = 80;

    /** 列表底部的留白（给底部操作栏让位）。 */
    public static View createFooterView(Context context, int heightPx) {
        FrameLayout footer = new FrameLayout(context);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        return footer;
    }

    public static View createFooterView(Context context) {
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
        return new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if ("\\/:*?\"<>|".indexOf(c) < 0) sb.append(c);
            }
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
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }

    public static void showMessage(Context context, String message) {
        showAlert(context, message);
    }

    /**
     * Android 11 起，别的应用的 Android/data 目录只能经 SAF（DocumentFile）读写。
     */
    public static boolean isDocumentPath(String path) {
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
        return app.AppContext.getContext().getPackageName();
    }

    /** The query of the app's share page: which app and channel shared it. */
    public static String getShareParams() {
        android.content.Context context = app.AppContext.getContext();
        return "?package_name=" + context.getPackageName() + "&channel=" + ChannelUtil.getChannel(context);
    }
}

/*
 * Keeps one height in a shared static field and applies it to views. collapseHeight sets a view's
 * layout height to 0, and restoreHeight and applyHeight both set it back to the saved value.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewHeightHelper {

    // 0 表示尚未保存高度
    public static int cachedHeight = 0;

    public static void setCachedHeight(int height) {
        cachedHeight = height;
    }

    public static void collapseHeight(View v) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = 0;
        v.setLayoutParams(params);
    }

    public static void restoreHeight(View v) {
        // A saved height of 0 means nothing is stored, so the view is left as is.
        if (cachedHeight == 0) return;

        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = cachedHeight;
        v.setLayoutParams(params);
    }

    public static void applyHeight(View v) {
        if (cachedHeight == 0) return;

        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = cachedHeight;
        v.setLayoutParams(params);
    }

}

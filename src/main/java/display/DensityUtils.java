package display;

import android.content.Context;

/**
 * dp to pixels for the tab-strip gaps of the compress picker's tab pagers (FileTabListFragment,
 * ZipDocFileFragment).
 */
public class DensityUtils {

    public static int dpToPx(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int dp2px(Context context, double dp) {
        return dpToPx(context, dp);
    }
}

/*
 * Small app-level queries: whether a package is installed, a package's version name, and
 * dp-to-pixel conversion with the display density. Methods without a Context use the application
 * context from AppContext. A missing package yields false or "" instead of an exception.
 */
package app.files;

import android.content.Context;
import android.content.pm.PackageManager;

import app.AppContext;

/**
 * Installed apps, the app's version, and dp to px.
 */
public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo throws for an unknown package, so the exception itself is the "not
            // installed" answer.
            return false;
        }
    }

    public static String getAppVersionName(String packageName) {
        try {
            return AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersionName() {
        return getAppVersionName(AppContext.getContext().getPackageName());
    }

    public static String getVersionName() {
        return getAppVersionName();
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel, e.g. 10 dp at density 1.5 gives 15 px, and 1.3 dp at
        // density 2 gives 3 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(float dp) {
        return dp2px(AppContext.getContext(), dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}

/*
 * Sets up a screen's system bars. The default path paints the status bar opaque white and then
 * turns its icons dark. Other entry points either paint both bars from colour resources or make
 * the status bar transparent with the content laid out under it. Every status-bar colour goes
 * through setStatusBarColor(Window, int, float), which clears the translucent flag and turns on
 * bar-background drawing before it sets the colour. The one-line methods forward to initStatusBar,
 * setStatusBarTransparent, applyStatusBarMode or setSystemBarColors.
 */
package app.files;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status- and navigation-bar set-up of a screen: a light bar with dark icons, or the colours given.
 * Callers use several names for the same few calls.
 */
public class ActivityHelper {

    /** Light status bar with dark icons over a white bar. */
    public static void initStatusBar(Activity activity) {
        // The bar is painted white first and the dark-icon flag is added afterwards, so the icons
        // stay readable against the white.
        setStatusBarColor(activity.getWindow(), Color.WHITE, 1.0f);
        applyStatusBarMode(activity);
    }

    public static void init(Activity activity) {
        initStatusBar(activity);
    }

    public static void initActivity(Activity activity) {
        initStatusBar(activity);
    }

    public static void register(Activity activity) {
        initStatusBar(activity);
    }

    public static void setupWindow(Activity activity) {
        initStatusBar(activity);
    }

    /**
     * The window argument is ignored here and in the other Activity-plus-Window aliases below; the
     * window always comes from activity.getWindow().
     */
    public static void setupWindow(Activity activity, Window window) {
        initStatusBar(activity);
    }

    public static void setupStatusBar(Activity activity, Window window) {
        initStatusBar(activity);
    }

    public static void applyWindowStyle(Activity activity, Window window) {
        initStatusBar(activity);
    }

    /**
     * Unlike the neighbouring aliases, this one leads to the transparent, drawn-under bar rather
     * than the white one.
     */
    public static void setImmersiveStatusBar(Activity activity, Window window) {
        setStatusBarTransparent(activity);
    }

    /** Dark status-bar icons. */
    public static void applyStatusBarMode(Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older systems are left as
        // they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR-ing keeps every flag that is already set, such as the layout flags added by
            // setStatusBarTransparent.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void applyStatusBarStyle(Activity activity) {
        applyStatusBarMode(activity);
    }

    /** The status bar in a colour; alpha 0..1 is the colour's opacity. */
    public static void setStatusBarColor(Window window, int color, float alpha) {
        // A translucent status bar ignores setStatusBarColor, so that flag is cleared and
        // background drawing is enabled before the colour is applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The opacity is clamped to 0..1 and scales the colour's own alpha, rounding to nearest.
        // For example, white (alpha 255) at 0.5 gives round(127.5) = 128, and 1.5 is clamped to 1,
        // which keeps 255.
        int a = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, alpha)));
        window.setStatusBarColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public static void setStatusBar(Window window, int color, float alpha) {
        setStatusBarColor(window, color, alpha);
    }

    /** Status and navigation bars in the colours of two colour resources. */
    public static void setSystemBarColors(Activity activity, Window window, int statusColorRes, int navigationColorRes) {
        setStatusBarColor(window, ContextCompat.getColor(activity, statusColorRes), 1.0f);
        // The navigation bar takes its colour directly, without the alpha scaling used for the
        // status bar.
        window.setNavigationBarColor(ContextCompat.getColor(activity, navigationColorRes));
        applyStatusBarMode(activity);
    }

    public static void setStatusBarColor(Activity activity, Window window, int statusColorRes, int navigationColorRes) {
        setSystemBarColors(activity, window, statusColorRes, navigationColorRes);
    }

    public static void setBarColors(Activity activity, Window window, int statusColorRes, int navigationColorRes) {
        setSystemBarColors(activity, window, statusColorRes, navigationColorRes);
    }

    /** Content drawn under a transparent status bar. */
    public static void setStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        // Transparent at opacity 0 gives alpha 0 whatever the colour; the layout flags then let
        // the content extend under the bar while keeping stable insets.
        setStatusBarColor(window, Color.TRANSPARENT, 0f);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}

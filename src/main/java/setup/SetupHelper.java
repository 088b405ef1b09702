package setup;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the screen that attached last, while SetupConfig is enabled.
 */
public class SetupHelper {

    private static WeakReference<Activity> attached;

    public static void attach(Activity activity) {
        if (SetupConfig.isEnabled()) {
            attached = new WeakReference<>(activity);
        }
    }

}

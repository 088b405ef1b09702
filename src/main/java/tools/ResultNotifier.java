package tools;

import android.app.Activity;
import android.widget.Toast;

/**
 * Tells the user that a job finished (type 1 a picture, 2 a video); the scene names the job.
 */
public class ResultNotifier {
    private static final ResultNotifier INSTANCE = new ResultNotifier();

    public static ResultNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyResult(Activity activity, int type, String message, String scene, int count) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }
}

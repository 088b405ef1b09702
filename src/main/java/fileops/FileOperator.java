/*
 * Starts scan screens. openAppFileScan opens AllRecoverListNewActivity on the given folders. The
 * other two methods go through DeepScanRouter for a document or audio scan without a starting
 * path.
 */
package fileops;

import android.app.Activity;
import android.content.Intent;
import cn.misatix.data.recover.core.mvp.reccover.all.AllRecoverListNewActivity;
import java.util.ArrayList;
import java.util.List;
import router.DeepScanRouter;

/** Opens the scan list on an app's folders, or on the whole storage for documents or audio. */
public final class FileOperator {
    private FileOperator() {
    }

    public static void openAppFileScan(Activity activity, List<String> paths, String title, int type, String fileType, String childType) {
        Intent intent = new Intent(activity, AllRecoverListNewActivity.class);
        // The paths are put into a new ArrayList before being bundled, and a null list would throw
        // here.
        intent.putExtras(AllRecoverListNewActivity.createBundle(new ArrayList<>(paths), title, type, fileType, childType));
        activity.startActivity(intent);
    }

    public static void openDocumentScan(Activity activity, String title, int type) {
        // The null path and the fixed trailing arguments are the same in both DeepScanRouter
        // calls, and their meaning is set by the router.
        DeepScanRouter.startDocScan(activity, null, title, type, false, true, 2, 0);
    }

    public static void openAudioScan(Activity activity, String title, int type) {
        DeepScanRouter.startAudioScan(activity, null, title, type, false, true, 2, 0);
    }
}

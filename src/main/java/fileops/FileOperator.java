package fileops;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import cn.misatix.data.recover.core.mvp.reccover.all.AllRecoverListNewActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Opens the scan list on an app's folders, or on the whole storage for documents or audio. */
public final class FileOperator {
    private FileOperator() {
    }

    public static void openAppFileScan(Activity activity, List<String> paths, String title, int type, String fileType, String childType) {
        Intent intent = new Intent(activity, AllRecoverListNewActivity.class);
        intent.putExtras(AllRecoverListNewActivity.createBundle(new ArrayList<>(paths), title, type, fileType, childType));
        activity.startActivity(intent);
    }

    public static void openDocumentScan(Activity activity, String title, int type) {
        openAppFileScan(activity, storageRoot(), title, type, "document", "clear_all");
    }

    public static void openAudioScan(Activity activity, String title, int type) {
        openAppFileScan(activity, storageRoot(), title, type, "audio", "clear_all");
    }

    private static List<String> storageRoot() {
        return Collections.singletonList(Environment.getExternalStorageDirectory().getAbsolutePath());
    }
}

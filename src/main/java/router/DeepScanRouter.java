/*
 * The four start methods differ only in the file type string they pass to startScan: "pic",
 * "video", "audio" or "doc". startScan builds the list of folders to scan and a bundle through
 * AllRecoverListNewActivity.createBundle, adds three flags, and starts that screen. previewImage
 * starts PhotoPreviewNewActivity with a path and a type.
 */
package router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

import cn.misatix.data.recover.core.mvp.reccover.all.AllRecoverListNewActivity;
import cn.misatix.data.recover.core.mvp.reccover.photopreview.PhotoPreviewNewActivity;

/**
 * Opens the deep scan (the scan-result screen over the given folders, the whole storage when
 * none are given) and the picture preview.
 */
public class DeepScanRouter {

    public static void startImageScan(Activity activity, List<String> paths, String title, int type,
                                      boolean dark, boolean showFrom, int sourceType, int from) {
        // The "pic" type sends the scan screen for pictures; the other start methods pass their
        // own type strings the same way.
        startScan(activity, paths, title, type, dark, showFrom, sourceType, "pic");
    }

    public static void startVideoScan(Activity activity, List<String> paths, String title, int type,
                                      boolean dark, boolean showFrom, int sourceType, int from) {
        startScan(activity, paths, title, type, dark, showFrom, sourceType, "video");
    }

    public static void startAudioScan(Activity activity, List<String> paths, String title, int type,
                                      boolean dark, boolean showFrom, int sourceType, int from) {
        startScan(activity, paths, title, type, dark, showFrom, sourceType, "audio");
    }

    public static void startDocScan(Activity activity, List<String> paths, String title, int type,
                                    boolean dark, boolean showFrom, int sourceType, int from) {
        startScan(activity, paths, title, type, dark, showFrom, sourceType, "doc");
    }

    /** type 0 is a recovery, any other an export (the screen's wording). */
    public static void previewImage(Activity activity, String path, int type) {
        Intent intent = new Intent(activity, PhotoPreviewNewActivity.class)
                .putExtra(PhotoPreviewNewActivity.PATH_KEY, path)
                .putExtra(PhotoPreviewNewActivity.TYPE_KEY, type);
        activity.startActivity(intent);
    }

    private static void startScan(Activity activity, List<String> paths, String title, int type,
                                  boolean dark, boolean showFrom, int sourceType, String fileType) {
        // The copy keeps the default root out of the caller's list, and a null paths list is
        // treated as empty.
        List<String> roots = new ArrayList<>(paths == null ? new ArrayList<>() : paths);
        if (roots.isEmpty()) {
            // With paths null or empty, the scan covers one root, the external storage directory,
            // so the whole storage is scanned.
            roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        // "clear_all" is passed to createBundle unchanged for every scan type.
        Bundle bundle = AllRecoverListNewActivity.createBundle(roots, title, type, fileType, "clear_all");
        // These three extras are added after createBundle, so they sit in the same bundle that is
        // attached to the intent.
        bundle.putBoolean("key_for_dark", dark);
        bundle.putBoolean("key_show_from", showFrom);
        bundle.putInt("key_source_type", sourceType);
        activity.startActivity(new Intent(activity, AllRecoverListNewActivity.class).putExtras(bundle));
    }
}

/*
 * Two tests host UnzipPageV2Fragment in OneFragmentActivity through a Serializable subclass, after
 * emptying StoragePaths.UNZIP_DIR and writing fresh folders. The first test opens a folder from
 * the file list, returns through the root crumb in pathRecyclerView, then selects a folder by long
 * press and tap and deletes it through the presenter. The second test puts a path into
 * selectedPaths and runs a copy to a sibling folder through showConvertDialog and its listener's
 * onConfirm. It then checks that curFolderPath and the last entry of pathList both become the
 * target. Fields and the presenter are reached directly.
 */
package cn.misatix.file.manager.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.storage.StoragePaths;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zipviewer.R;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The unzip list (second version): the unzipped folders, one opened and left by its crumb, a selected one deleted. */
@RunWith(RobolectricTestRunner.class)
public class UnzipPageV2FragmentTest {

    /** OneFragmentActivity hands its fragment over as a Serializable. */
    public static class HostedUnzipList extends UnzipPageV2Fragment implements Serializable {
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Writes the path as UTF-8 content into a file under UNZIP_DIR, creating parent folders such
     * as photos or report.
     */
    private static void write(String path) throws Exception {
        File f = new File(StoragePaths.UNZIP_DIR, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(path.getBytes("UTF-8"));
        }
    }

    /**
     * Names of the fragment's current listing, in display order.
     */
    private static List<String> names(UnzipPageV2Fragment fragment) {
        List<String> names = new ArrayList<>();
        for (FileBean bean : fragment.fileAdapter.getData()) names.add(bean.getName());
        return names;
    }

    /**
     * Lays out the given list, which is either the file list or the crumb list, so the holder at
     * the position exists.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void opensAnUnzippedFolderAndDeletesTheSelected() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Clears UNZIP_DIR, so the listing below holds only photos and report.
        app.files.FileBeanUtils.deleteFile(StoragePaths.UNZIP_DIR);
        write("photos/a.txt");
        write("report/b.txt");

        HostedUnzipList fragment = new HostedUnzipList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class)
                .putExtras(OneFragmentActivity.buildArgs("解压文件", fragment, R.color.white));
        Robolectric.buildActivity(OneFragmentActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("photos", "report"), names(fragment));

        // Row 1 is the report folder, so its listing becomes b.txt.
        row(fragment.fileRecyclerView, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("b.txt"), names(fragment));
        // Crumb 0 is the root, and tapping it brings back the top listing.
        row(fragment.pathRecyclerView, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("photos", "report"), names(fragment));

        // a long press starts the selection; the tap that follows selects the folder
        row(fragment.fileRecyclerView, 0).performLongClick();
        row(fragment.fileRecyclerView, 0).performClick();
        assertEquals(View.VISIBLE, fragment.opView.getVisibility());
        // The presenter deletes the selected photos folder, and the idle lets the reload run.
        fragment.mPresenter.deleteFiles(fragment.selectedPaths);
        ShadowLooper.idleMainLooper();

        assertFalse(new File(StoragePaths.UNZIP_DIR, "photos").exists());
        // Only the selected folder is removed, and report keeps its file.
        assertTrue(new File(StoragePaths.UNZIP_DIR, "report/b.txt").exists());
        assertEquals(List.of("report"), names(fragment));
    }

    @Test
    public void overwritingCopyMovesTheCrumbsWithTheCurrentFolder() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        app.files.FileBeanUtils.deleteFile(StoragePaths.UNZIP_DIR);
        write("report/b.txt");
        // The target is a sibling of UNZIP_DIR, outside the folder this list shows.
        File target = new File(new File(StoragePaths.UNZIP_DIR).getParentFile(), "copies");
        target.mkdirs();

        HostedUnzipList fragment = new HostedUnzipList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class)
                .putExtras(OneFragmentActivity.buildArgs("解压文件", fragment, R.color.white));
        Robolectric.buildActivity(OneFragmentActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // The selection is filled directly instead of through long press and tap.
        fragment.selectedPaths.add(new File(StoragePaths.UNZIP_DIR, "report/b.txt").getPath());
        // Opens the dialog for the target folder with the flag set to false, exactly as the
        // fragment would.
        fragment.showConvertDialog(false, target.getPath());
        // Calling the confirm listener directly stands in for pressing the dialog's button.
        fragment.convertDialog.listener.onConfirm();
        ShadowLooper.idleMainLooper();

        assertTrue(new File(target, "b.txt").exists());
        assertEquals(target.getPath(), fragment.curFolderPath);
        // The last crumb must follow the current folder, so the crumb bar and listing agree after
        // the copy.
        assertEquals(fragment.curFolderPath, fragment.pathList.get(fragment.pathList.size() - 1).getPath());
    }
}

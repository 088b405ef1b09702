/*
 * Drives the compressed-files list fragment under Robolectric. It writes a nested archive and a
 * top-level archive into the compress folder and hosts the fragment in OneFragmentActivity. It
 * then checks the listing, entering a folder and going back through the path crumbs, the preview
 * launch, and deletion through the presenter. Rx io and main-thread work goes to the trampoline
 * scheduler, so each load finishes inside the call that started it. The single test depends on the
 * order of its steps, because each tap changes which folder the list shows.
 */
package cn.misatix.file.manager.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

/** The compressed-files list: a folder opened and left by its crumb, an archive opened in the preview, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class ZipListFragmentTest {

    /** OneFragmentActivity hands its fragment over as a Serializable. */
    public static class HostedZipList extends ZipListFragment implements Serializable {
    }

    /**
     * Clears the scheduler hooks the test installs, so later test classes run Rx work on their
     * real schedulers again.
     */
    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Creates the file under the compress folder, making missing parents first, so a path such as
     * old/inner.zip also produces the folder old; every file gets the same fixed four-byte content
     * and differs only by name and place.
     */
    private static File write(String path) throws Exception {
        File f = new File(StoragePaths.COMPRESS_DIR, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{'P', 'K', 5, 6});
        }
        return f;
    }

    /**
     * Builds a fresh list on each call, in the adapter's current order, so it reflects the latest
     * load.
     */
    private static List<String> names(ZipListFragment fragment) {
        List<String> names = new ArrayList<>();
        for (FileBean bean : fragment.fileAdapter.getData()) names.add(bean.getName());
        return names;
    }

    /**
     * A view holder exists only for laid-out rows, so the list is measured and laid out at a fixed
     * 1080 x 1920 before the row at the adapter position is found and clicked; idling the main
     * looper then runs whatever the click posted.
     */
    private static void tap(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensAFolderAnArchiveAndDeletesOne() throws Exception {
        // Both hooks are set before the activity is built, so the first listing, read right after
        // setup, has already completed.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Empties the compress folder so only the files written here are listed.
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(StoragePaths.COMPRESS_DIR);
        write("old/inner.zip");
        File archive = write("pack.zip");

        HostedZipList fragment = new HostedZipList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class)
                .putExtras(OneFragmentActivity.buildArgs("压缩文件", fragment, R.color.white));
        // setup() drives the activity through create, start and resume; the idle after it runs
        // work the fragment posted before the list is read.
        OneFragmentActivity activity = Robolectric.buildActivity(OneFragmentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        List<String> shown = names(fragment);
        // Two entries at the top: the folder old and pack.zip, while inner.zip lies one level
        // down.
        assertEquals(2, shown.size());
        // The folder's position is looked up rather than assumed; the archive then sits at 1 -
        // folder, so 1 when the folder is at 0 and 0 when it is at 1.
        int folder = shown.indexOf("old");

        // Opening the folder replaces the adapter data with that folder's contents.
        tap(fragment.fileRecyclerView, folder);
        assertEquals(List.of("inner.zip"), names(fragment));
        // Crumb 0 leads back to the top of the compress folder, restoring both entries.
        tap(fragment.pathRecyclerView, 0);
        assertEquals(2, names(fragment).size());

        // the server's configuration ends the store-review mode, in which the preview stays shut
        app.config2.ConfigManager.put("check_mode", 0);
        tap(fragment.fileRecyclerView, 1 - folder);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started intent is read from the hosting activity, so the fragment must launch the
        // preview through it.
        assertEquals("cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview.ZipPreviewActivity", next.getComponent().getClassName());
        assertEquals(archive.getPath(), next.getStringExtra("key_unzip_path"));

        // what the bar's and the item menu's delete hand to the presenter
        fragment.mPresenter.deleteFiles(new ArrayList<>(List.of(archive.getPath())));
        // The file is gone from disk and the list has been reloaded without it, leaving only the
        // folder.
        assertFalse(archive.exists());
        assertEquals(List.of("old"), names(fragment));
    }
}

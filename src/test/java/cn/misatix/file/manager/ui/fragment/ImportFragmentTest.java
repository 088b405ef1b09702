/*
 * One test covers the import page, with a Serializable subclass of ImportFragment hosted in
 * OneFragmentActivity. Two files are written straight into StoragePaths.getImportDir() with set
 * modification times and must be listed newest first. Tapping the archive row must start the unzip
 * confirmation screen with the archive's path in key_unzip_path. A long press followed by a tap
 * then selects the text file, which shows opView. Moving that selection through the presenter must
 * take the file out of the import folder, refresh the list and hide opView again.
 */
package cn.misatix.file.manager.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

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

import app.files.StoragePaths;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zipviewer.R;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The import page: files received from other apps, an archive handed to the unzip screen, a selection moved away. */
@RunWith(RobolectricTestRunner.class)
public class ImportFragmentTest {

    /** OneFragmentActivity hands its fragment over as a Serializable. */
    public static class HostedImport extends ImportFragment implements Serializable {
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Writes into the import folder and sets the modification time, which decides the list order.
     * pack.zip at 5,000,000 ms is newer than notes.txt at 1,000,000 ms, so it is listed first.
     */
    private static File write(String name, long time) throws Exception {
        File f = new File(StoragePaths.getImportDir(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes("UTF-8"));
        }
        f.setLastModified(time);
        return f;
    }

    /**
     * Returns the adapter's file names in display order, without sorting, so the assertions also
     * check the ordering.
     */
    private static List<String> names(ImportFragment fragment) {
        List<String> names = new ArrayList<>();
        for (FileBean bean : fragment.adapter.getData()) names.add(bean.getName());
        return names;
    }

    /**
     * Measures and lays out the list again on each call, so a holder exists for the position even
     * after the data has changed.
     */
    private static View row(ImportFragment fragment, int position) {
        fragment.recyclerView.measure(0, 0);
        fragment.recyclerView.layout(0, 0, 1080, 1920);
        return fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsReceivedFilesOpensAnArchiveAndMovesTheSelection() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        write("notes.txt", 1_000_000L);
        File archive = write("pack.zip", 5_000_000L);

        HostedImport fragment = new HostedImport();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class)
                .putExtras(OneFragmentActivity.buildArgs("外部导入", fragment, R.color.white));
        OneFragmentActivity activity = Robolectric.buildActivity(OneFragmentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("pack.zip", "notes.txt"), names(fragment));

        // Row 0 is pack.zip, and tapping an archive is expected to start the unzip confirmation
        // screen instead of selecting the row.
        row(fragment, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity", next.getComponent().getClassName());
        assertTrue(next.getStringExtra("key_unzip_path").contains(archive.getName()));

        // a long press starts the selection; the tap that follows selects the row
        row(fragment, 1).performLongClick();
        row(fragment, 1).performClick();
        // opView shows once at least one row is selected.
        assertEquals(View.VISIBLE, fragment.opView.getVisibility());
        File target = new File(Environment.getExternalStorageDirectory(), "Documents");
        target.mkdirs();
        // The presenter is called directly with the fragment's selectedPaths, which now hold the
        // notes.txt path. This leaves out any folder picker.
        fragment.mPresenter.moveFiles(fragment.selectedPaths, target.getPath());

        assertTrue(new File(target, "notes.txt").exists());
        assertFalse(new File(StoragePaths.getImportDir(), "notes.txt").exists());
        // After the move the list is reloaded from the import folder, which now holds only
        // pack.zip, and selection mode has ended.
        assertEquals(List.of("pack.zip"), names(fragment));
        assertEquals(View.GONE, fragment.opView.getVisibility());
    }
}

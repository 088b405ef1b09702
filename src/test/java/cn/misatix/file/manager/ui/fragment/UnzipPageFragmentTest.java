/*
 * Tests for UnzipPageFragment, hosted in OneFragmentActivity through a Serializable subclass.
 * setUp empties StoragePaths.UNZIP_DIR, writes a docs folder holding inner.txt plus a top-level
 * readme.txt, and builds the activity, so every test starts at the root listing. The tests open a
 * folder and return through backToParentFolder or by hiding the fragment, tracking both the file
 * list and the pathAdapter crumbs. Other tests check the unzip button, the preview opened for a
 * tapped archive, and that a copy into the same folder is not reported as done. Tests reach fields
 * and the presenter directly.
 */
package cn.misatix.file.manager.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.storage.StoragePaths;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zipviewer.R;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The unzip tab: lists the unzip output folder, opens a folder, goes back up. */
@RunWith(RobolectricTestRunner.class)
public class UnzipPageFragmentTest {

    /** OneFragmentActivity hands its fragment over as a Serializable; MainActivity needs no such thing. */
    public static class HostedUnzipPage extends UnzipPageFragment implements Serializable {
    }

    /**
     * Rebuilt in setUp for each test, so no test sees another's navigation state.
     */
    private HostedUnzipPage fragment;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Clears output left over from earlier tests, so listings contain only the files written
        // below.
        app.files.FileBeanUtils.deleteFile(StoragePaths.UNZIP_DIR);
        // Creating docs/inner.txt also creates the docs folder, which must list before readme.txt.
        write("docs/inner.txt");
        write("readme.txt");
        fragment = new HostedUnzipPage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class)
                .putExtras(OneFragmentActivity.buildArgs("解压", fragment, R.color.white));
        activity = Robolectric.buildActivity(OneFragmentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Writes the path as UTF-8 content into a file under UNZIP_DIR, creating parent folders as
     * needed.
     */
    private static void write(String path) throws Exception {
        File f = new File(StoragePaths.UNZIP_DIR, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(path.getBytes("UTF-8"));
        }
    }

    /**
     * Returns the names of the fragment's current listing in display order.
     */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (FileBean bean : fragment.fileAdapter.getData()) {
            names.add(bean.getName());
        }
        return names;
    }

    /**
     * Lays out the list so the holder exists, taps the row, then idles so the folder load started
     * by the tap has run.
     */
    private void tapRow(int position) {
        fragment.fileRecyclerView.measure(0, 0);
        fragment.fileRecyclerView.layout(0, 0, 1080, 1920);
        fragment.fileRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensFolderAndGoesBackUp() {
        assertEquals(List.of("docs", "readme.txt"), shown());

        // Row 0 is the docs folder, so tapping it opens that folder.
        tapRow(0);
        assertEquals(List.of("inner.txt"), shown());
        // Two crumbs: the root, then docs.
        assertEquals(2, fragment.pathAdapter.getData().size());

        // Called directly, then idled so the reload of the parent folder completes.
        fragment.backToParentFolder();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("docs", "readme.txt"), shown());
        assertEquals(1, fragment.pathAdapter.getData().size());
    }

    @Test
    public void hidingTheTabReturnsToTheRoot() {
        tapRow(0);
        assertEquals(List.of("inner.txt"), shown());

        // commitNow applies the hide synchronously, and hiding is expected to return the page to
        // the root with one crumb.
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("docs", "readme.txt"), shown());
        assertEquals(1, fragment.pathAdapter.getData().size());
    }

    @Test
    public void unzipButtonOpensTheArchiveList() {
        // Granted only here, since this is the one test whose button may check storage
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fragment.unzipButton.performClick();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.misatix.file.manager.ui.activity.FileTabListActivity", next.getComponent().getClassName());
        // getIntExtra returns the default 0 when the extra is missing, so this also checks that
        // the extra was set.
        assertEquals(6, next.getIntExtra("key_source_of_jump", 0));
    }

    @Test
    public void tappingAnArchiveOpensItsPreview() throws Exception {
        // Builds a real zip archive holding one entry, note.txt, with the content hello.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(StoragePaths.UNZIP_DIR, "pack.zip")))) {
            zip.putNextEntry(new ZipEntry("note.txt"));
            zip.write("hello".getBytes("UTF-8"));
            zip.closeEntry();
        }
        // The new archive only appears after a refresh, sorted between docs and readme.txt.
        fragment.refreshCurrentFolder();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("docs", "pack.zip", "readme.txt"), shown());

        // Position 1 is pack.zip.
        tapRow(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity", next.getComponent().getClassName());
        // The preview Intent carries the temporary folder that the entry was extracted into, and
        // reading the file from there proves the extraction happened.
        File extracted = new File(next.getStringExtra("key_tmp_unzip_path"), "note.txt");
        assertEquals("hello", new String(java.nio.file.Files.readAllBytes(extracted.toPath()), "UTF-8"));
    }

    @Test
    public void copyThatCopiesNothingIsNotReportedAsDone() {
        // pasting a file into the folder it is already in copies nothing
        String readme = new File(StoragePaths.UNZIP_DIR, "readme.txt").getPath();
        // Source and target are both UNZIP_DIR, so the copy has nothing to do.
        fragment.mPresenter.copyFiles(new ArrayList<>(List.of(readme)), new File(StoragePaths.UNZIP_DIR).getPath());
        ShadowLooper.idleMainLooper();

        // A toast may not be shown at all. When one is, its text, read from the custom view's
        // tv_content, must not be the success message.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            assertFalse("复制成功".equals(((android.widget.TextView) toast.getView().findViewById(R.id.tv_content)).getText().toString()));
        }
        // Nothing may be launched, and the listing must be unchanged, with no duplicate
        // readme.txt.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("docs", "readme.txt"), shown());
    }
}

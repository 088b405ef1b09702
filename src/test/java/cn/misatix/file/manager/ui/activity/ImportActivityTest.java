/*
 * Robolectric tests for ImportActivity, which lists the files inside StoragePaths.getImportDir()
 * and deletes them through its presenter. Files are written there with set modification times
 * before the activity is built, and with Rx on trampoline the list is filled when setup() returns.
 * The second test makes a folder deletion fail and expects the folder to remain and a toast to be
 * shown.
 */
package cn.misatix.file.manager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.files.StoragePaths;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Files received from other apps are listed (newest first) and can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {

    @Before
    public void setUp() {
        // Trampoline on both schedulers lets the presenter's list and delete work finish before
        // the next line of the test.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Writing updates the modification time, so setLastModified must come after the stream is
     * closed for the chosen time to hold.
     */
    private static File write(String name, long time) throws Exception {
        File dir = new File(StoragePaths.getImportDir());
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes("UTF-8"));
        }
        f.setLastModified(time);
        return f;
    }

    private static List<String> names(ImportActivity activity) {
        List<String> names = new ArrayList<>();
        for (FileBean bean : activity.adapter.getData()) names.add(bean.getName());
        return names;
    }

    @Test
    public void listsImportedFilesAndDeletesOne() throws Exception {
        write("old.docx", 1_000_000L);
        // received.zip has the later time (5,000,000 ms against 1,000,000 ms), so it must be
        // listed first.
        File received = write("received.zip", 5_000_000L);

        ImportActivity activity = Robolectric.buildActivity(ImportActivity.class, new Intent()).setup().get();
        assertEquals(Arrays.asList("received.zip", "old.docx"), names(activity));

        // The path comes from getPath, matching how the file was built from getImportDir.
        activity.presenter.deleteFiles(new ArrayList<>(Arrays.asList(received.getPath())));
        assertFalse(received.exists());
        // The adapter drops the deleted entry and keeps the other one.
        assertEquals(Arrays.asList("old.docx"), names(activity));
        // The other file must still be on disk, so the delete touched only the path it was given.
        assertTrue(new File(StoragePaths.getImportDir(), "old.docx").exists());
    }

    @Test
    public void aFolderThatStaysIsNotReportedDeleted() throws Exception {
        // a link to a file that is gone is never removed, so the folder holding it stays
        File folder = new File(StoragePaths.getImportDir(), "kept");
        folder.mkdirs();
        // The link's target is never created, so the link is dangling from the start.
        java.nio.file.Files.createSymbolicLink(new File(folder, "link").toPath(), new File(folder, "gone").toPath());

        ImportActivity activity = Robolectric.buildActivity(ImportActivity.class, new Intent()).setup().get();
        // Only the folder is passed, not the link inside it.
        activity.presenter.deleteFiles(new ArrayList<>(Arrays.asList(folder.getPath())));
        // Idles so the toast posted to the main looper is shown before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertTrue(folder.exists());
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // The toast uses a custom view, so its text is read from the tv_content view inside it.
        assertEquals("部分文件删除失败", ((android.widget.TextView) toast.getView().findViewById(cn.daltaro.zld.zipviewer.R.id.tv_content)).getText().toString());
    }
}

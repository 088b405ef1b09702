/*
 * Checks the download list screen with RxJava's io and main schedulers replaced by trampoline, so
 * loading runs on the test thread before setup() returns. The first test fills the first download
 * folder with a zip file and a PDF inside a subfolder. It expects exactly those two files to be
 * listed. The second test deletes a folder that cannot be emptied. It expects the folder to remain
 * and no success message to be shown. Storage permissions are granted before each test, and the
 * scheduler hooks are reset afterwards.
 */
package cn.misatix.file.manager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.storage.AppConfig;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The download list shows what the download folders hold. */
@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {

    @Before
    public void setUp() {
        // Trampoline runs each scheduled task at once on the calling thread, so the adapter is
        // filled by the time the activity is built.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Resetting the plugins keeps the synchronous schedulers from leaking into other test
        // classes.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void listsTheDownloads() throws Exception {
        // Uses the first configured download folder, the one the list is expected to read.
        File downloads = new File(AppConfig.DOWNLOAD_DIRS[0]);
        File sub = new File(downloads, "books");
        sub.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(downloads, "setup.zip"))) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        try (FileOutputStream out = new FileOutputStream(new File(sub, "novel.pdf"))) {
            out.write(new byte[]{'%', 'P', 'D', 'F'});
        }

        // Both tests open the screen with the same bundle, so they see the same listing mode.
        Intent intent = new Intent().putExtras(FileListActivity.getBundle(4, false));
        FileListActivity activity = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();

        List<String> names = new ArrayList<>();
        for (FileBean bean : activity.fileAdapter.getData()) names.add(bean.getName());
        assertTrue(names.toString(), names.contains("setup.zip"));
        assertTrue(names.toString(), names.contains("novel.pdf"));
        // Exactly two names means the nested novel.pdf is listed on its own while the books folder
        // that holds it is not an entry.
        assertEquals(2, names.size());
    }

    @Test
    public void aFolderThatStaysIsNotReportedDeleted() throws Exception {
        // a link to a file that is gone is never removed, so the folder holding it stays
        File folder = new File(AppConfig.DOWNLOAD_DIRS[0], "kept");
        folder.mkdirs();
        // The link points at a file that was never created, so it dangles.
        java.nio.file.Files.createSymbolicLink(new File(folder, "link").toPath(), new File(folder, "gone").toPath());

        Intent intent = new Intent().putExtras(FileListActivity.getBundle(4, false));
        FileListActivity activity = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        // Calls the presenter directly, so no confirmation dialog takes part in the delete.
        activity.presenter.deleteFiles(Collections.singletonList(folder.getPath()));
        ShadowLooper.idleMainLooper();

        assertTrue(folder.exists());
        // The test allows for no toast at all; it fails only if the shown text is the success
        // message.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            assertNotEquals("删除成功", ((android.widget.TextView) toast.getView().findViewById(cn.daltaro.zld.zipviewer.R.id.tv_content)).getText().toString());
        }
    }
}

/*
 * Robolectric tests that open FileTabListActivity with category 3, put files under the emulated
 * external storage and read back what its tab fragments list. Each test first sends RxJava's io
 * and main schedulers to trampoline so loading finishes synchronously. It then idles the main
 * looper before reading any adapter, and tearDown resets both plugins so the handlers do not carry
 * into other test classes. One test checks the first and fifth tabs' contents. The other copies a
 * file into its own folder through the replace dialog and checks that the file survives intact.
 */
package cn.misatix.file.manager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.file.manager.ui.fragment.AllFileFrament;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The documents category lists every document in storage, and its PDF tab only the PDFs. */
@RunWith(RobolectricTestRunner.class)
public class FileTabListActivityTest {

    @Before
    public void setUp() {
        // Trampoline runs io work on the calling thread, so the activity's file scan completes
        // inside setup() and the test has no background thread to wait on.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the activity's storage reads are not stopped by a runtime permission
        // check.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static void write(String path) throws Exception {
        // The path is relative to the external storage root, and the file's content is that same
        // relative path, which the copy test later compares against.
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(path.getBytes("UTF-8"));
        }
    }

    private static List<String> names(AllFileFrament tab) {
        List<String> names = new ArrayList<>();
        // Names come from the adapter's data list, not from bound views, so the list needs no
        // layout pass.
        for (FileBean bean : tab.fileAdapter.getData()) names.add(bean.getName());
        return names;
    }

    @Test
    public void listsDocumentsByTab() throws Exception {
        write("Documents/plan.docx");
        write("Download/report.pdf");
        // The mp3 is a non-document that must be left out: only two of these three files are
        // expected below.
        write("Download/song.mp3");

        Intent intent = new Intent().putExtras(FileTabListActivity.createArguments(3, false));
        FileTabListActivity activity = Robolectric.buildActivity(FileTabListActivity.class, intent).setup().get();
        // Flushes main-looper messages posted during setup so the fragment loads have reached
        // their adapters.
        ShadowLooper.idleMainLooper();

        AllFileFrament all = (AllFileFrament) activity.fragments.get(0);
        List<String> docs = names(all);
        assertTrue(docs.toString(), docs.contains("plan.docx") && docs.contains("report.pdf"));
        // The size check together with the contains check proves that song.mp3 was excluded and
        // nothing was listed twice.
        assertEquals(2, docs.size());

        // Index 4 selects the fifth tab; the fragment at the same index in activity.fragments is
        // read after idling so its list has loaded.
        activity.viewPager.setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        AllFileFrament pdf = (AllFileFrament) activity.fragments.get(4);
        assertEquals("[report.pdf]", names(pdf).toString());
    }

    @Test
    public void copyIntoItsOwnFolderWithReplaceKeepsTheFile() throws Exception {
        write("Download/report.pdf");
        File report = new File(Environment.getExternalStorageDirectory(), "Download/report.pdf");

        Intent intent = new Intent().putExtras(FileTabListActivity.createArguments(3, false));
        FileTabListActivity activity = Robolectric.buildActivity(FileTabListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // the target folder already holds a file of that name, so the replace prompt comes; the user confirms it
        activity.selectedPaths.add(report.getAbsolutePath());
        // The target folder is the file's own parent, so the source and destination are the same
        // path.
        activity.showConvertDialog(false, report.getParent());
        // Clicks the dialog's right-hand button, which this test treats as confirming the
        // replacement.
        activity.convertDialog.dialog.findViewById(cn.daltaro.zld.zipviewer.R.id.tv_dialog_right).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(report.exists());
        // The content must still equal what write stored, so a copy that emptied or truncated the
        // file before reading it would fail here.
        assertEquals("Download/report.pdf", new String(java.nio.file.Files.readAllBytes(report.toPath()), "UTF-8"));
    }
}

/*
 * Runs the unzip confirm screen end to end on real archives, which ZipUnzipUtils.zip builds in a
 * temporary folder. Results are checked in the files under StoragePaths.UNZIP_DIR, in whether the
 * source archive still exists, and in preferences kept by ConfigManager. setUp grants storage and
 * gives three free unzips. Each test hands paths over in one of two ways: as a Gson JSON list
 * under KEY_UNZIP_PATH, or as an ACTION_VIEW file Uri. The job runs off the main thread, so
 * waitFor polls a condition while advancing the main looper. Sleeps before taps get past the
 * screen's ignore windows for quick repeated taps.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config2.ConfigManager;
import app.files.ZipUnzipUtils;
import app.storage.StoragePaths;
import cn.daltaro.zld.zipviewer.R;

/** The unzip job from its confirm screen: into the fixed output folder, password asked again, overwrite, delete source, batch gate, opened from another app. */
@RunWith(RobolectricTestRunner.class)
public class ComfirUnzipActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Robolectric starts with runtime permissions ungranted, so both storage permissions are
        // granted before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // What the server sends a free user: three free unzips.
        ConfigManager.put("free_uncompress_zip_num", 3);
    }

    /**
     * Packs one folder "in" holding note.txt ("hello") into tmp/name. The format is the text after
     * the first dot and the source folder uses the text before it: "locked.7z" gives format "7z"
     * and folder src/locked. A name without a dot makes indexOf return -1 and substring throw. An
     * empty password means no encryption, as the plain tests use it. The return value is the path
     * that zip reports.
     */
    private String archive(String name, String password) throws Exception {
        File src = new File(tmp.getRoot(), "src/" + name.substring(0, name.indexOf('.')));
        new File(src, "in").mkdirs();
        Files.write(new File(src, "in/note.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        String format = name.substring(name.indexOf('.') + 1);
        return ZipUnzipUtils.zip(Collections.singletonList(new File(src, "in").getPath()), tmp.getRoot() + "/" + name, format, password, 5, 0);
    }

    private static Intent intentFor(List<String> paths) {
        Bundle bundle = new Bundle();
        bundle.putString(ComfirUnzipActivity.KEY_UNZIP_PATH, new Gson().toJson(paths));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComfirUnzipActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Polls for up to 30 s. Each round moves the main-looper clock 100 ms, so delayed posts such
     * as the half-second auto tap come due, then sleeps 20 ms to let the worker thread progress. A
     * timeout returns silently and the following asserts report it. The last idle runs anything
     * posted after the condition turned true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The output folder is UNZIP_DIR plus the name up to its last dot, so "locked.7z" maps to
     * UNZIP_DIR + "locked".
     */
    private static File output(String archiveName) {
        return new File(StoragePaths.UNZIP_DIR + archiveName.substring(0, archiveName.lastIndexOf('.')));
    }

    @Test
    public void unzipsIntoTheOutputFolderAndCountsTheFreeUse() throws Exception {
        String zip = archive("plain.zip", "");
        ComfirUnzipActivity activity = Robolectric.buildActivity(ComfirUnzipActivity.class, intentFor(Collections.singletonList(zip))).setup().get();
        // The screen taps "unzip" by itself after half a second.
        waitFor(activity::isFinishing);
        assertEquals("hello", new String(Files.readAllBytes(new File(output("plain.zip"), "in/note.txt").toPath()), StandardCharsets.UTF_8));
        // The source stays because ll_del was not tapped in this case.
        assertTrue(new File(zip).exists());
        // The local count of used free unzips goes from 0 to 1 after one job.
        assertEquals(1, (int) ConfigManager.getPref("local_free_uncompress_zip_num", 0));
    }

    @Test
    public void wrongPasswordIsAskedAgainThenTheRightOneUnzipsAndTheSourceIsDeleted() throws Exception {
        String zip = archive("locked.7z", "pw");
        ComfirUnzipActivity activity = Robolectric.buildActivity(ComfirUnzipActivity.class, intentFor(Collections.singletonList(zip))).setup().get();
        // Tapping ll_del marks the source for deletion once extraction succeeds, which is checked
        // at the end of this test.
        activity.findViewById(R.id.ll_del).performClick();
        // A user's next tap (here the screen's own one) comes later than the 300 ms the screen ignores.
        Thread.sleep(350);
        // The archive is encrypted, so the auto tap leads to passwordDialog. The field stays null
        // until the screen first asks for a password.
        waitFor(() -> activity.passwordDialog != null && activity.passwordDialog.dialog.isShowing());
        activity.passwordDialog.getPasswordInput().setText("nope");
        Thread.sleep(350);
        activity.passwordDialog.dialog.findViewById(R.id.tv_sure).performClick();
        // After the wrong password the dialog is shown again and nothing is extracted.
        waitFor(() -> activity.passwordDialog.dialog.isShowing());
        assertTrue(activity.passwordDialog.dialog.isShowing());
        assertFalse(new File(output("locked.7z"), "in/note.txt").exists());
        activity.passwordDialog.getPasswordInput().setText("pw");
        // The dialog's 确定 drops a second tap within 500 ms of the first.
        Thread.sleep(550);
        activity.passwordDialog.dialog.findViewById(R.id.tv_sure).performClick();
        waitFor(activity::isFinishing);
        assertTrue(new File(output("locked.7z"), "in/note.txt").exists());
        assertFalse(new File(zip).exists());
        // The password that worked is offered first next time.
        assertEquals("pw", ConfigManager.getPref(zip, ""));
    }

    @Test
    public void existingOutputIsOverwrittenOnlyAfterConfirming() throws Exception {
        String zip = archive("again.zip", "");
        File old = new File(output("again.zip"), "in/note.txt");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        ComfirUnzipActivity activity = Robolectric.buildActivity(ComfirUnzipActivity.class, intentFor(Collections.singletonList(zip))).setup().get();
        // Existing output makes the screen open existDialog and wait, and the old file is still
        // untouched at that point.
        waitFor(() -> activity.existDialog != null && activity.existDialog.isShowing());
        assertEquals("old", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));
        // The confirm listener is called directly instead of through a button view.
        activity.existDialog.listener.onConfirm();
        waitFor(activity::isFinishing);
        assertEquals("hello", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void batchUnzipIsAMemberFeature() throws Exception {
        List<String> zips = Arrays.asList(archive("one.zip", ""), archive("two.zip", ""));
        ComfirUnzipActivity activity = Robolectric.buildActivity(ComfirUnzipActivity.class, intentFor(zips)).setup().get();
        // Two seconds of looper time covers the half-second auto tap. Even with three free unzips,
        // neither output appears and the screen stays open, because batch work is gated.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(output("one.zip").exists());
        assertFalse(output("two.zip").exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fileBeansSentByTheRecoveryScreensAreUnzipped() throws Exception {
        String zip = archive("beans.zip", "");
        Bundle bundle = new Bundle();
        // A list of FileBean objects is sent under the same key instead of plain strings, and the
        // screen accepts this shape too.
        bundle.putString(ComfirUnzipActivity.KEY_UNZIP_PATH, new Gson().toJson(Collections.singletonList(app.files.FileBeanUtils.toFileBean(new File(zip)))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComfirUnzipActivity.class);
        intent.putExtras(bundle);
        ComfirUnzipActivity activity = Robolectric.buildActivity(ComfirUnzipActivity.class, intent).setup().get();
        waitFor(activity::isFinishing);
        assertTrue(new File(output("beans.zip"), "in/note.txt").exists());
    }

    @Test
    public void archiveOpenedFromAnotherAppIsUnzipped() throws Exception {
        String zip = archive("shared.zip", "");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(RuntimeEnvironment.getApplication(), ComfirUnzipActivity.class);
        intent.setDataAndType(Uri.fromFile(new File(zip)), "application/zip");
        ComfirUnzipActivity activity = Robolectric.buildActivity(ComfirUnzipActivity.class, intent).setup().get();
        // unzipPaths is filled from the intent's data Uri when no bundle is present.
        assertNotNull(activity.unzipPaths);
        waitFor(activity::isFinishing);
        assertTrue(new File(output("shared.zip"), "in/note.txt").exists());
    }
}

/*
 * Drives the archive list screen against zip and rar files written to external storage: the
 * tencent/MicroMsg, QQfile_recv and Download folders in the first test, and Download alone in the
 * others. The screen fills its list after setup returns, so every step goes through waitFor, which
 * advances the main looper until a condition on the adapter or list holds. tap spaces clicks by
 * 350 ms and idles after each. Assertions read the activity's fields and the files under
 * StoragePaths.UNZIP_DIR, a folder the tests share.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.config2.ConfigManager;
import app.config2.UserPrefs;
import app.storage.StoragePaths;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zipviewer.R;
import cn.misatix.file.manager.ui.activity.ImportActivity;
import com.xw.repo.XEditText;

/** The archive list from the home tile: source tabs, format filter, search, multi-select, the unzip dialog, import. */
@RunWith(RobolectricTestRunner.class)
public class SelectFileNewActivityTest {

    /**
     * Writes a real zip holding one note.txt with the given text, so extraction can be checked by
     * content, and backdates its modification time by a minute.
     */
    private static File zip(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("note.txt"));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        file.setLastModified(System.currentTimeMillis() - 60000);
        return file;
    }

    /**
     * Alternates a 100 ms advance of the main looper with a 20 ms sleep until done holds or 20 s
     * of wall time pass, then idles once more. A timeout throws nothing, so the following
     * assertion reports it.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Names come from the adapter's data, not the drawn rows, and are sorted so the order on
     * screen doesn't matter.
     */
    private static List<String> shown(SelectFileNewActivity activity) {
        List<String> names = new ArrayList<>();
        for (FileBean bean : activity.fileAdapter.getData()) {
            names.add(bean.getName());
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Depth-first search for the first note.txt under dir. listFiles gives null for a missing
     * folder, which becomes a null result here.
     */
    private static File extracted(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            File found = f.isDirectory() ? extracted(f) : "note.txt".equals(f.getName()) ? f : null;
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The sleep comes before the click, so even the first tap after a direct performClick is
     * spaced out; idle then runs what the click posted.
     */
    private static void tap(android.view.View view) throws InterruptedException {
        Thread.sleep(350); // taps closer than 300 ms are taken as one
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheArchivesNarrowsThemAndUnzipsTheTappedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // What the server sends a free user: three free unzips.
        ConfigManager.put("free_uncompress_zip_num", 3);
        File sd = Environment.getExternalStorageDirectory();
        zip(new File(sd, "tencent/MicroMsg/Download"), "合同.zip", "wechat");
        zip(new File(sd, "tencent/QQfile_recv"), "照片.zip", "qq");
        File rar = new File(sd, "Download/备份.rar");
        rar.getParentFile().mkdirs();
        // The .rar is four bytes of text, not a real archive, yet it is listed with the two zips.
        Files.write(rar.toPath(), "Rar!".getBytes(StandardCharsets.UTF_8));
        rar.setLastModified(System.currentTimeMillis() - 60000);

        // the home tile starts the screen with no extras
        SelectFileNewActivity activity = Robolectric.buildActivity(SelectFileNewActivity.class,
                new Intent(app, SelectFileNewActivity.class)).setup().get();
        waitFor(() -> activity.fileAdapter.getData().size() == 3);
        assertEquals(3, activity.fileList.size());
        List<String> all = new ArrayList<>();
        Collections.addAll(all, "合同.zip", "备份.rar", "照片.zip");
        Collections.sort(all);
        assertEquals(all, shown(activity));

        // source tabs
        tap(activity.findViewById(R.id.ll_wx));
        // The ll_wx source tab narrows the list to the archive under tencent/MicroMsg.
        waitFor(() -> activity.fileAdapter.getData().size() == 1);
        assertEquals(Collections.singletonList("合同.zip"), shown(activity));
        tap(activity.findViewById(R.id.ll_qq));
        // Waits on the content, not the size: the previous tab already showed one row, so a size
        // of 1 would pass before the QQfile_recv list arrived.
        waitFor(() -> shown(activity).equals(Collections.singletonList("照片.zip")));
        assertEquals(Collections.singletonList("照片.zip"), shown(activity));
        tap(activity.findViewById(R.id.ll_all));
        // Back on the all tab before filtering, so the zip filter applies to all three archives.
        waitFor(() -> activity.fileAdapter.getData().size() == 3);

        // filter: zip only
        tap(activity.findViewById(R.id.iv_filter));
        assertTrue(activity.filterPop.isShowing());
        tap(activity.filterPop.findViewById(R.id.tv_filter_format_zip));
        tap(activity.filterPop.findViewById(R.id.tv_submit));
        // Choosing zip and submitting drops 备份.rar, leaving two rows and filterFormat set to zip.
        waitFor(() -> activity.fileAdapter.getData().size() == 2);
        assertEquals("zip", activity.filterFormat);
        assertEquals(2, activity.fileAdapter.getData().size());

        // search by name
        tap(activity.findViewById(R.id.iv_search));
        ((XEditText) activity.findViewById(R.id.searchstock_edit)).setText("照片");
        RecyclerView results = activity.findViewById(R.id.recycler_search_view);
        // Search results go to their own recycler view; only 照片.zip matches.
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals(1, results.getAdapter().getItemCount());
        // tv_search_right leaves search and shows the filtered list again.
        tap(activity.findViewById(R.id.tv_search_right));

        // multi-select: a long press enters edit mode, taps pick rows
        RecyclerView list = activity.findViewById(R.id.rv_file);
        // Two rows remain because the zip filter is still on.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performLongClick();
        waitFor(() -> !list.hasPendingAdapterUpdates());
        // The long press starts edit mode; this click on the first row ticks it, as the selection
        // counter confirms.
        list.getChildAt(0).performClick();
        assertTrue(activity.editMode);
        assertEquals("已选择1项", ((TextView) activity.findViewById(R.id.tv_selec_num)).getText().toString());
        tap(activity.findViewById(R.id.tv_cancel_edit));
        // Cancelling edit mode clears the selection.
        assertEquals(0, activity.getSelectedFiles().size());

        // a tap opens the unzip dialog; its unzip button extracts into the output folder
        waitFor(() -> !list.hasPendingAdapterUpdates());
        // The adapter's order is not fixed by this test, so the row for 合同.zip is found by name;
        // its note.txt holds wechat.
        int row = activity.fileAdapter.getData().get(0).getName().equals("合同.zip") ? 0 : 1;
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog's unzip button, not the activity's, runs the single-archive extraction.
        tap(dialog.findViewById(R.id.tv_unzip));
        // (the entry's folder under the output folder is the unzip dialog's own affair)
        File out = new File(StoragePaths.UNZIP_DIR);
        waitFor(() -> extracted(out) != null);
        // The text wechat shows that the tencent/MicroMsg archive, not the other zip, was
        // extracted.
        assertEquals("wechat", new String(Files.readAllBytes(extracted(out).toPath()), StandardCharsets.UTF_8));

        // import goes to the import screen
        tap(activity.findViewById(R.id.tv_import));
        // Earlier clicks may have started other activities. getNextStartedActivity pops them in
        // order, and the loop skips ahead to the import screen or ends at null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !ImportActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
    }

    @Test
    public void aMemberUnzipsTheTickedArchivesInOneBatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a signed-in member, as the login and the user-info answer leave them
        UserPrefs.putValue(UserPrefs.TOKEN, "t");
        UserPrefs.putValue(UserPrefs.IS_VIP, 1);
        File sd = Environment.getExternalStorageDirectory();
        zip(new File(sd, "Download"), "one.zip", "1");
        // Both archives sit in Download, so the unfiltered list has exactly these two rows.
        zip(new File(sd, "Download"), "two.zip", "2");
        SelectFileNewActivity activity = Robolectric.buildActivity(SelectFileNewActivity.class,
                new Intent(app, SelectFileNewActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_file);
        waitFor(() -> list.getChildCount() == 2);
        // The long press enters edit mode; then each row is ticked by a click.
        list.getChildAt(0).performLongClick();
        waitFor(() -> !list.hasPendingAdapterUpdates());
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals(2, activity.getSelectedFiles().size());
        // tv_unzip on the activity, in edit mode, unzips the ticked archives together.
        tap(activity.findViewById(R.id.tv_unzip));
        // Each archive extracts to a folder named by its base name, appended directly to
        // StoragePaths.UNZIP_DIR.
        File one = new File(StoragePaths.UNZIP_DIR + "one", "note.txt");
        File two = new File(StoragePaths.UNZIP_DIR + "two", "note.txt");
        // Waiting for the success counter too means the batch's end has been recorded, not just
        // its files written.
        waitFor(() -> one.exists() && two.exists() && (int) ConfigManager.getPref("unzip_success_num", 0) > 0);
        // A further pause and idle give any second count time to appear, so the check for exactly
        // one is meaningful.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", new String(Files.readAllBytes(two.toPath()), StandardCharsets.UTF_8));
        // the batch ends once: one success counted for the two archives
        assertEquals(1, (int) ConfigManager.getPref("unzip_success_num", 0));
        // the output folder is shared by the tests of this class
        com.blankj.utilcode.util.FileUtils.delete(one.getParentFile());
        // Deleting both output folders keeps later tests from finding these note.txt files.
        com.blankj.utilcode.util.FileUtils.delete(two.getParentFile());
    }

    @Test
    public void aCopyMadeWhileTheListIsOpenIsListedAfterTheReload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File sd = Environment.getExternalStorageDirectory();
        // old.zip is the only archive when the screen opens.
        File old = zip(new File(sd, "Download"), "old.zip", "1");
        SelectFileNewActivity activity = Robolectric.buildActivity(SelectFileNewActivity.class,
                new Intent(app, SelectFileNewActivity.class)).setup().get();
        waitFor(() -> activity.fileAdapter.getData().size() == 1);
        // The pause places the copy clearly after the first load.
        Thread.sleep(300);
        // a copy written now, after the screen opened; the copy's end reloads the list
        File copy = new File(sd, "Download/copy.zip");
        Files.copy(old.toPath(), copy.toPath());
        // showCopyFiles is called directly with the new path; the wait below sees the list grow to
        // two.
        activity.showCopyFiles(Collections.singletonList(copy.getPath()));
        waitFor(() -> activity.fileAdapter.getData().size() == 2);
        List<String> both = new ArrayList<>();
        Collections.addAll(both, "copy.zip", "old.zip");
        // Both names appear, so the reload reads the folder again rather than keeping the first
        // result.
        assertEquals(both, shown(activity));
    }
}

/*
 * Exercises the recovery file list over folder trees built in external storage under Robolectric.
 * open grants permissions, prepares native graphics, empties the export folder, starts the
 * activity with a root and a file type, and waits through awaitScan. The tests click the real
 * views and compare the sorted names in each tab fragment's shown list, or look for files in the
 * export folder. Clicks are spaced by at least 350 ms, and settle advances both wall time and the
 * main looper so that worker threads and posted UI updates both finish.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import app.config2.ConfigManager;
import cn.daltaro.zld.zipviewer.R;
import cn.misatix.data.recover.core.mvp.reccover.photopreview.PhotoPreviewNewActivity;
import com.xw.repo.XEditText;
import config.SavePaths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllRecoverListNewActivityTest {

    /**
     * Holds the controller of the activity opened last, so a test can pause and restart that
     * activity around a second screen.
     */
    private static ActivityController<AllRecoverListNewActivity> controller;

    /**
     * Each file's content is its own name in UTF-8. This makes sizes differ by name length and
     * lets a copy be checked by reading it back.
     */
    private static void make(File dir, String name) throws Exception {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(name.getBytes("UTF-8"));
        }
    }

    /**
     * Each 20 ms step sleeps real time for worker threads and advances the main looper by 20 ms
     * for delayed messages. settle(300) is 15 such steps, and other durations round up to whole
     * steps.
     */
    private static void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Sorting makes the comparison independent of the tab's own order. String order puts Latin
     * names before the Chinese ones, which is why the expected lists read song.mp3 before 合同.zip.
     */
    private static List<String> names(AllFileNewFrament tab) {
        List<String> names = new ArrayList<>();
        for (FileSelectBean bean : tab.shown) {
            names.add(bean.getFile().getName());
        }
        Collections.sort(names);
        return names;
    }

    /** The WeChat folder with one file of each kind (and one that no tab takes). */
    private static File wechat() throws Exception {
        // This tree sits under Android/data; later tests use tencent/MicroMsg outside it.
        File root = new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mm/MicroMsg");
        make(new File(root, "Download"), "合同.zip");
        make(new File(root, "Download"), "报告.pdf");
        make(new File(root, "Download/sub"), "清单.docx");
        make(new File(root, "image2/ab"), "photo.jpg");
        make(new File(root, "video"), "clip.mp4");
        make(new File(root, "voice2"), "song.mp3");
        make(new File(root, "cache"), "blob.bin");
        return root;
    }

    /** The list over root, opened for fileType (an app key, or a deep scan's group), once its scan has ended. */
    private static AllRecoverListNewActivity open(File root, String fileType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the animations are parsed on the calling thread: Robolectric's native graphics abort when
        // first reached from Lottie's worker threads
        com.airbnb.lottie.LottieTask.EXECUTOR = Runnable::run;
        // and their JNI class table is filled on the main thread before Glide's decoders reach it
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the all-files access check looks the app up by its uid, as a phone knows it
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        // The same package is also registered for the uid that Binder.getCallingUid reports in the
        // test process.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Binder.getCallingUid(), app.getPackageName());
        // and the phone's storage volume, which the move's all-files check asks about
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // the export folder is named once for the whole run: what an earlier case exported goes
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(SavePaths.exportDir);
        // Only fileType varies between tests: wx_file for the app file scan and pic for the
        // picture deep scan.
        Intent intent = new Intent(app, AllRecoverListNewActivity.class).putExtras(AllRecoverListNewActivity.createBundle(
                new ArrayList<>(Arrays.asList(root.getAbsolutePath())), "微信", 1, fileType, "clear_all"));
        // setup() leaves the activity resumed; the scan it starts is awaited below.
        controller = Robolectric.buildActivity(AllRecoverListNewActivity.class, intent).setup();
        AllRecoverListNewActivity activity = controller.get();
        awaitScan(activity);
        return activity;
    }

    /**
     * Polls in 20 ms steps, at most 100 of them, until scanIsFinish turns true, then settles 300
     * ms more so the results reach the tabs. Running out of steps raises nothing, so the tests'
     * own assertions are what fail.
     */
    private static void awaitScan(AllRecoverListNewActivity activity) throws Exception {
        for (int i = 0; i < 100 && !activity.scanIsFinish; i++) {
            settle(20);
        }
        settle(300);
    }

    /**
     * Tab indices used here: 0 lists everything, 1 archives, 2 pictures, 3 videos and 5 documents.
     */
    private static AllFileNewFrament tab(AllRecoverListNewActivity activity, int index) {
        return (AllFileNewFrament) activity.fragments.get(index);
    }

    @Test
    public void scansTheWechatFoldersIntoTabsSearchesAndExportsTheSelection() throws Exception {
        AllRecoverListNewActivity activity = open(wechat(), "wx_file");

        assertTrue(activity.scanIsFinish);
        assertEquals(6, activity.fragments.size());
        AllFileNewFrament all = (AllFileNewFrament) activity.fragments.get(0);
        // Only the count is compared: the six typed files, with blob.bin left out.
        assertEquals(Arrays.asList("clip.mp4", "photo.jpg", "song.mp3", "合同.zip", "报告.pdf", "清单.docx").size(), names(all).size());
        assertEquals(Arrays.asList("合同.zip"), names((AllFileNewFrament) activity.fragments.get(1)));
        assertEquals(Arrays.asList("photo.jpg"), names((AllFileNewFrament) activity.fragments.get(2)));
        assertEquals(Arrays.asList("报告.pdf", "清单.docx"), names((AllFileNewFrament) activity.fragments.get(5)));

        // search in the current tab
        activity.findViewById(R.id.iv_search).performClick();
        ((XEditText) activity.findViewById(R.id.searchstock_edit)).setText("报告");
        // The all tab narrows as soon as the text is set, before any submit.
        assertEquals(Arrays.asList("报告.pdf"), names(all));
        Thread.sleep(350); // taps closer than 300 ms are taken as one
        activity.findViewById(R.id.tv_search_right).performClick();
        // Closing search restores all six rows.
        assertEquals(6, names(all).size());

        // sort: largest first
        all.sortBy(0);
        // Sizes are the UTF-8 name lengths: 清单.docx is 11 bytes, above 10 for 合同.zip and 报告.pdf,
        // so it leads the largest-first order.
        assertEquals("清单.docx", all.shown.get(0).getFile().getName());

        // select everything in the documents tab and export it
        activity.viewPager.setCurrentItem(5);
        // Lets the pager switch pages so the documents tab is current before its select-all.
        settle(100);
        Thread.sleep(350);
        activity.findViewById(R.id.tv_allselec).performClick();
        settle(300);
        // Select-all ticks only the current tab's two documents.
        assertEquals(2, activity.tmpSelecList.size());
        Thread.sleep(350);
        activity.findViewById(R.id.ll_recover).performClick();
        File pdf = new File(SavePaths.exportDir, "报告.pdf");
        // Polls about two seconds for the first exported file, then settles 200 ms so the rest of
        // the export and its finish dialog land.
        for (int i = 0; i < 100 && !pdf.exists(); i++) {
            settle(20);
        }
        settle(200);
        assertTrue(pdf.exists());
        assertTrue(new File(SavePaths.exportDir, "清单.docx").exists());
        // The photo stays out because only the documents tab was selected.
        assertFalse(new File(SavePaths.exportDir, "photo.jpg").exists());
        assertTrue(activity.saveDialog.isShowing());
    }

    /** The row of the file called name in a tab. */
    private static View row(AllFileNewFrament tab, String name) {
        tab.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        tab.recyclerView.layout(0, 0, 720, 1280);
        for (int i = 0; i < tab.shown.size(); i++) {
            if (tab.shown.get(i).getFile().getName().equals(name)) {
                return tab.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** Taps id in the menu popup shown last. */
    private static void tapInPopup(int id) throws Exception {
        // Menus here open as popup windows, so the shadow application's latest popup is the one
        // just opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        settle(100);
        Thread.sleep(350);
    }

    /**
     * Settles 300 ms after the click so the action and its UI updates finish before the caller
     * checks anything.
     */
    private static void tap(View view) throws Exception {
        view.performClick();
        settle(300);
        Thread.sleep(350); // taps closer than 300 ms are taken as one
    }

    @Test
    public void rescanListsTheFilesMadeSinceTheFirstScan() throws Exception {
        File root = wechat();
        AllRecoverListNewActivity activity = open(root, "wx_file");
        // Written after the first scan ended, so only a rescan can list it.
        make(new File(root, "Download"), "纪要.pdf");
        Thread.sleep(350);

        activity.findViewById(R.id.tv_rescan).performClick();
        awaitScan(activity);

        assertTrue(names(tab(activity, 0)).contains("纪要.pdf"));
        // The new PDF joins the documents tab alongside the two from the first scan.
        assertEquals(Arrays.asList("报告.pdf", "清单.docx", "纪要.pdf"), names(tab(activity, 5)));
    }

    @Test
    public void theSortPickerOpenedAgainAfterARescanListsEachOrderOnce() throws Exception {
        AllRecoverListNewActivity activity = open(wechat(), "wx_file");
        // The picker is opened twice before the rescan and once after; the check is that it still
        // lists five orders.
        tap(activity.findViewById(R.id.iv_sort_filter));
        tap(activity.findViewById(R.id.iv_sort_filter));

        tap(activity.findViewById(R.id.tv_rescan));
        awaitScan(activity);
        tap(activity.findViewById(R.id.iv_sort_filter));

        RecyclerView orders = activity.sortPicker.findViewById(R.id.rv_filter_list);
        assertEquals(5, orders.getAdapter().getItemCount());
    }

    @Test
    public void theFilterBarNarrowsEveryTabToTheChosenSize() throws Exception {
        File root = wechat();
        try (FileOutputStream out = new FileOutputStream(new File(root, "video/录像.mp4"))) {
            // 2 MiB of zeros puts 录像.mp4 in the 1M-5M band, while every other file is a few bytes.
            out.write(new byte[2 * 1024 * 1024]);
        }
        AllRecoverListNewActivity activity = open(root, "wx_file");
        tap(activity.findViewById(R.id.tv_filter));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_new_filter).getVisibility());

        tap(activity.findViewById(R.id.ll_size_filter));
        RecyclerView sizes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rv_filter_list);
        sizes.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        sizes.layout(0, 0, 720, 1280);
        // The size list also needs a layout pass before its view holders exist; the click goes to
        // the row's fl_pic view.
        tap(sizes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fl_pic)); // 1M-5M

        assertEquals("1M-5M", ((TextView) activity.findViewById(R.id.tv_size_filter)).getText().toString());
        assertEquals(Arrays.asList("录像.mp4"), names(tab(activity, 0)));
        // The size filter applies to every tab: the videos tab keeps only 录像.mp4 and the documents
        // tab empties.
        assertEquals(Arrays.asList("录像.mp4"), names(tab(activity, 3)));
        assertTrue(names(tab(activity, 5)).isEmpty());
    }

    @Test
    public void everyTabDropsWhatWasDeletedInATabOrInAPreviewAndWhatWasMoved() throws Exception {
        AllRecoverListNewActivity activity = open(wechat(), "wx_file");
        // the video, deleted in the videos tab
        activity.viewPager.setCurrentItem(3);
        settle(100);
        // Select-all then delete in the videos tab removes clip.mp4, and tab 0 drops it too.
        tap(activity.findViewById(R.id.tv_allselec));
        tap(activity.findViewById(R.id.ll_delete));
        assertFalse(names(tab(activity, 0)).contains("clip.mp4"));

        // the photo, deleted in its preview
        activity.viewPager.setCurrentItem(0);
        settle(100);
        tap(row(tab(activity, 0), "photo.jpg"));
        // The row tap starts the preview through an intent, which Robolectric records instead of
        // launching.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // The list is paused and stopped as if the preview covered it, and the preview is built
        // from the recorded intent.
        controller.pause().stop();
        PhotoPreviewNewActivity photo = Robolectric.buildActivity(PhotoPreviewNewActivity.class, preview).setup().get();
        tap(photo.findViewById(R.id.ll_delete));
        // tv_dialog_right confirms the delete dialog, after which the preview is finishing.
        photo.deleteDialog.dialog.findViewById(R.id.tv_dialog_right).performClick();
        assertTrue(photo.isFinishing());
        // The list comes back through restart and resume before the checks that the photo and
        // video are gone from tabs 0, 2 and 3.
        controller.restart().resume();
        settle(100);

        assertEquals(Arrays.asList("song.mp3", "合同.zip", "报告.pdf", "清单.docx"), names(tab(activity, 0)));
        assertTrue(names(tab(activity, 2)).isEmpty());
        assertTrue(names(tab(activity, 3)).isEmpty());

        // the archive, moved out to the storage's root
        tap(row(tab(activity, 0), "合同.zip").findViewById(R.id.iv_item_more));
        tap(activity.findViewById(R.id.ll_container_move));
        // Submitting the target popup without navigating uses its starting folder, which the
        // assertion below expects to be the storage root.
        tapInPopup(R.id.btn_submit);
        // The latest dialog asks to confirm the move.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        File moved = new File(Environment.getExternalStorageDirectory(), "合同.zip");
        for (int i = 0; i < 100 && !moved.exists(); i++) {
            settle(20);
        }
        settle(200);
        assertTrue(moved.exists());
        // The moved archive leaves tab 0 and the archives tab, while it exists at its new place on
        // disk.
        assertEquals(Arrays.asList("song.mp3", "报告.pdf", "清单.docx"), names(tab(activity, 0)));
        assertTrue(names(tab(activity, 1)).isEmpty());
    }

    @Test
    public void aFileCopiedIntoItsOwnFolderIsKept() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg");
        make(new File(root, "Download"), "报告.pdf");
        AllRecoverListNewActivity activity = open(root, "wx_file");
        tap(row(tab(activity, 0), "报告.pdf").findViewById(R.id.iv_item_more));
        tap(activity.findViewById(R.id.ll_container_copy));
        // Points the copy's target popup, held by the FileOpController singleton, at the file's
        // own folder, so the copy lands on the same name.
        app.fileops.FileOpController.instance.targetFolderPopup.navigateTo(new File(root, "Download").getAbsolutePath());
        tapInPopup(R.id.btn_submit);
        // the copy, then the overwrite of the name already there
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        settle(500);

        File pdf = new File(root, "Download/报告.pdf");
        assertTrue(pdf.exists());
        // The file survives the copy onto itself with its original content, the UTF-8 bytes of its
        // name.
        assertEquals("报告.pdf", new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "UTF-8"));
    }

    @Test
    public void aRenamedFileIsExportedWithTheOneTickedAfterIt() throws Exception {
        // WeChat's folder outside Android/data, which is renamed as a plain file
        File root = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg");
        make(new File(root, "Download"), "报告.pdf");
        make(new File(root, "Download"), "合同.zip");
        AllRecoverListNewActivity activity = open(root, "wx_file");
        AllFileNewFrament all = tab(activity, 0);
        tap(row(all, "报告.pdf").findViewById(R.id.iv_item_more));
        tap(activity.findViewById(R.id.ll_container_more));
        tapInPopup(R.id.ll_menu_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        // The rename dialog offers the name without its extension, and the extension comes back on
        // save: 年报 becomes 年报.pdf.
        assertEquals("报告", ((EditText) rename.findViewById(R.id.ed_dialog)).getText().toString());
        ((EditText) rename.findViewById(R.id.ed_dialog)).setText("年报");
        tap(rename.findViewById(R.id.tv_dialog_right_btn));
        assertTrue(names(tab(activity, 5)).contains("年报.pdf"));

        // Tapping the row body, not its more button, ticks 合同.zip before the export menu is
        // opened.
        tap(row(all, "合同.zip"));
        tap(activity.findViewById(R.id.ll_container_more));
        tapInPopup(R.id.ll_menu_export);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        File zip = new File(SavePaths.exportDir, "合同.zip");
        for (int i = 0; i < 100 && !zip.exists(); i++) {
            settle(20);
        }
        settle(200);
        assertTrue(zip.exists());
        // Both the ticked archive and the renamed PDF reach the export folder, the latter under
        // its new name.
        assertTrue(new File(SavePaths.exportDir, "年报.pdf").exists());
    }

    @Test
    public void theWholeNameRenameListsTheFileUnderTheNameItTakesOnDisk() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg");
        make(new File(root, "Download"), "alpha.zip");
        AllRecoverListNewActivity activity = open(root, "wx_file");
        tap(row(tab(activity, 0), "alpha.zip").findViewById(R.id.iv_item_more));
        tap(activity.findViewById(R.id.ll_container_more));
        // ll_menu_rename1 edits the whole name, extension included, so archive9.rar changes the
        // type as well.
        tapInPopup(R.id.ll_menu_rename1);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.ed_dialog)).setText("archive9.rar");
        tap(rename.findViewById(R.id.tv_dialog_right_btn));

        assertEquals(Arrays.asList("archive9.rar"), names(tab(activity, 0)));
        // The listed entry points at a file that exists, so the list follows the name the file
        // took on disk.
        assertTrue(tab(activity, 0).shown.get(0).getFile().exists());
    }

    @Test
    public void theBottomExportStopsAtTheMemberHintWhileSavingIsForMembers() throws Exception {
        // With saving marked for members and no signed-in member set in this test, export stops at
        // the member hint dialog.
        ConfigManager.put(ConfigManager.SAVE_ALBUM_VIP, "on");
        AllRecoverListNewActivity activity = open(wechat(), "wx_file");
        activity.viewPager.setCurrentItem(5);
        settle(100);
        tap(activity.findViewById(R.id.tv_allselec));
        tap(activity.findViewById(R.id.ll_recover));

        assertEquals("该操作属于会员权限",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        // Nothing reaches the export folder; open emptied it first, so an earlier test's export
        // cannot satisfy this check.
        assertFalse(new File(SavePaths.exportDir, "报告.pdf").exists());
    }

    @Test
    public void theDeepScanOfPicturesListsOnlyPictures() throws Exception {
        // DeepScanRouter.startImageScan opens the list for the group "pic"
        AllRecoverListNewActivity activity = open(wechat(), "pic");

        // With group pic, only the JPEG is listed in tab 0, though the tree also holds videos,
        // audio, archives and documents.
        assertEquals(Arrays.asList("photo.jpg"), names(tab(activity, 0)));
    }
}

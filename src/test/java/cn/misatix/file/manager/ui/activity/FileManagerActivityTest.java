/*
 * Exercises the file manager activity on a small tree made in external storage before each test:
 * docs with inner.txt and deep/z.txt, a.txt (4 bytes), photo.jpg (3 bytes) and an empty Music
 * folder. RxJava is forced onto trampoline schedulers so listing and file work finish during each
 * call. Helpers read the adapter's names, tap a row after forcing a layout, and build the
 * activity. The tests cover folder navigation with the path bar, creating and renaming folders,
 * sorting and search, preview, copy/move/delete, share and zip. They also cover unzipping from the
 * bar, the PDF button and a folder that cannot be deleted.
 */
package cn.misatix.file.manager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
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

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.ImagePreviewActivity;
import cn.daltaro.zld.zipviewer.R;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Browsing phone storage with the path bar, and the file operations (the bar's 压缩PDF for one selected PDF too), on a tree the test makes. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    /**
     * External storage root, set in setUp and used by every test to build expected paths.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        root = Environment.getExternalStorageDirectory();
        // write creates any missing parent folders, so docs and docs/deep come into being here.
        write(new File(root, "docs/inner.txt"), "inner");
        write(new File(root, "docs/deep/z.txt"), "z");
        write(new File(root, "a.txt"), "aaaa");
        write(new File(root, "photo.jpg"), "jpg");
        // Music is left empty and serves as the target folder for the copy and move test.
        new File(root, "Music").mkdirs();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Writes the text as UTF-8 after creating the parent folders; one ASCII character gives one
     * byte, so "aaaa" is 4 bytes.
     */
    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private static List<String> names(FileManagerActivity activity) {
        List<String> names = new ArrayList<>();
        for (FileBean bean : activity.mAdapter.getData()) names.add(bean.getName());
        return names;
    }

    /**
     * The RecyclerView gets no real size under Robolectric, so it is measured and laid out at
     * 1080×4000. This gives each row a view holder; without it findViewHolderForAdapterPosition
     * could return null. The main looper is idled after the click so posted work runs.
     */
    private static void tapRow(FileManagerActivity activity, String name) {
        RecyclerView list = activity.recycler_view_file;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        int position = names(activity).indexOf(name);
        assertTrue(name + " listed", position >= 0);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FileManagerActivity start() {
        return Robolectric.buildActivity(FileManagerActivity.class, new Intent()).setup().get();
    }

    @Test
    public void opensAFolderFromTheListAndGoesBackUp() {
        FileManagerActivity activity = start();
        assertTrue(names(activity).containsAll(Arrays.asList("docs", "a.txt", "Music")));
        // At the root, the path bar holds a single entry.
        assertEquals(1, activity.mPathAdapter.getItemCount());

        tapRow(activity, "docs");
        // The exact order is checked: the subfolder deep comes before inner.txt.
        assertEquals(Arrays.asList("deep", "inner.txt"), names(activity));
        assertEquals(2, activity.mPathAdapter.getItemCount());
        assertEquals("docs", activity.mPathAdapter.getItem(1).getName());

        // Back from a subfolder is expected to go up one level and shrink the path bar, not close
        // the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(names(activity).contains("a.txt"));
        assertEquals(1, activity.mPathAdapter.getItemCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void makesANewFolderInTheShownFolder() {
        FileManagerActivity activity = start();
        tapRow(activity, "docs");
        // The first argument true means creating a new folder in the shown folder; the rename case
        // below passes false with the path.
        activity.showDialog(true, null);
        activity.inputDialog.getInput().setText("reports");
        // The confirm button sits in the dialog's view tree, so it is reached through the input
        // field's root view.
        activity.inputDialog.getInput().getRootView().findViewById(R.id.tv_dialog_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(root, "docs/reports").isDirectory());
        assertTrue(names(activity).contains("reports"));
    }

    @Test
    public void sortsBySizeAndSearchesByName() {
        FileManagerActivity activity = start();
        activity.showSortPop();
        // a.txt holds 4 bytes against photo.jpg's 3, so it heading the list shows the larger file
        // sorted first.
        activity.navSortPopup.listener.sortBySize();
        assertEquals("a.txt", names(activity).get(0));

        activity.findViewById(R.id.iv_nav_search).performClick();
        // Typing "PHOTO" in capitals still matches photo.jpg, so the search ignores case and
        // filters without a submit step.
        activity.et_search.setText("PHOTO");
        assertEquals(Arrays.asList("photo.jpg"), names(activity));
    }

    @Test
    public void opensAnImageInThePreview() {
        FileManagerActivity activity = start();
        tapRow(activity, "photo.jpg");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ImagePreviewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void copiesMovesRenamesAndDeletes() {
        FileManagerActivity activity = start();
        String a = new File(root, "a.txt").getPath();
        String music = new File(root, "Music").getPath();

        // The copy must leave a.txt in place at the root as well as put one in Music.
        activity.mPresenter.copyFiles(new ArrayList<>(Arrays.asList(a)), music);
        assertTrue(new File(root, "Music/a.txt").isFile());
        assertTrue(new File(root, "a.txt").isFile());

        // Moving docs carries its contents along and removes the source folder.
        activity.mPresenter.moveFiles(new ArrayList<>(Arrays.asList(new File(root, "docs").getPath())), music);
        assertTrue(new File(root, "Music/docs/inner.txt").isFile());
        assertFalse(new File(root, "docs").exists());

        // a folder keeps its name without a trailing dot
        activity.showDialog(false, new File(root, "Music/docs").getPath());
        activity.inputDialog.getInput().setText("papers");
        activity.inputDialog.getInput().getRootView().findViewById(R.id.tv_dialog_right_btn).performClick();
        assertTrue(new File(root, "Music/papers").isDirectory());
        assertFalse(new File(root, "Music/papers.").exists());

        activity.mPresenter.deleteFiles(new ArrayList<>(Arrays.asList(new File(root, "Music/papers").getPath())));
        assertFalse(new File(root, "Music/papers").exists());
    }

    @Test
    public void zipsAndSharesTheSelection() throws Exception {
        FileManagerActivity activity = start();
        RecyclerView list = activity.recycler_view_file;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // A long click enters selection mode; the tap that follows selects a.txt, which leaves
        // paths holding just that one path.
        list.findViewHolderForAdapterPosition(names(activity).indexOf("a.txt")).itemView.performLongClick();
        tapRow(activity, "a.txt");
        assertEquals(Arrays.asList(new File(root, "a.txt").getPath()), activity.paths);

        List<Object> shared = new ArrayList<>();
        // Subscribes before onShare so the event posted by the share action is caught on this
        // thread.
        bus.RxBus.getDefault().toObservable(cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent.class).subscribe(shared::add);
        activity.fileManagerOpView.bottomOpListener.onShare();
        assertEquals(1, shared.size());
        assertEquals("a.txt", ((cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent) shared.get(0)).files.get(0).getName());

        activity.fileManagerOpView.bottomOpListener.onZip();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity.class.getName(), next.getComponent().getClassName());
        // The zip screen is expected to get the selected path through the key_zip_path extra.
        assertTrue(next.getStringExtra("key_zip_path").contains("a.txt"));
    }

    @Test
    public void unzipsTheSelectedArchiveFromTheBar() throws Exception {
        // What the server sends a free user: three free unzips.
        app.config2.ConfigManager.put("free_uncompress_zip_num", 3);
        // Builds pack.zip holding only a.txt, so the extracted file's content can be compared with
        // "aaaa".
        app.files.ZipUnzipUtils.zip(Arrays.asList(new File(root, "a.txt").getPath()), new File(root, "pack.zip").getPath(), "zip", "", 5, 0);
        FileManagerActivity activity = start();
        RecyclerView list = activity.recycler_view_file;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(names(activity).indexOf("pack.zip")).itemView.performLongClick();
        tapRow(activity, "pack.zip");

        activity.fileManagerOpView.findViewById(R.id.ll_container_unzip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The archive is expected to be unpacked into a folder named after it without ".zip".
        File out = new File(app.storage.StoragePaths.UNZIP_DIR + "pack", "a.txt");
        assertEquals("aaaa", new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8"));
        // One unzip raises the local free-unzip counter from 0 to 1.
        assertEquals(1, (int) app.config2.ConfigManager.getPref("local_free_uncompress_zip_num", 0));
    }

    @Test
    public void compressesTheOneSelectedPdfFromTheBar() throws Exception {
        write(new File(root, "report.pdf"), "%PDF");
        FileManagerActivity activity = start();
        // The button is looked up before any selection so its visibility can be watched as the
        // selection changes.
        View pdfButton = activity.fileManagerOpView.findViewById(R.id.ll_container_pdf);
        RecyclerView list = activity.recycler_view_file;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(names(activity).indexOf("a.txt")).itemView.performLongClick();
        tapRow(activity, "a.txt");
        // With only a text file selected, the PDF button stays hidden.
        assertEquals(View.GONE, pdfButton.getVisibility());
        // A second tap clears a.txt, so only report.pdf ends up selected and the button appears.
        tapRow(activity, "a.txt");
        tapRow(activity, "report.pdf");
        assertEquals(View.VISIBLE, pdfButton.getVisibility());

        pdfButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfCompressActivity.class.getName(), next.getComponent().getClassName());
        // The compress screen receives the single PDF's path under PdfCompressActivity.keyPath.
        assertEquals(new File(root, "report.pdf").getPath(), next.getStringExtra(PdfCompressActivity.keyPath));
    }

    @Test
    public void aFolderThatStaysIsNotReportedDeleted() throws Exception {
        // a link to a file that is gone is never removed, so the folder holding it stays
        File folder = new File(root, "kept");
        folder.mkdirs();
        // A dangling link inside the folder, as in the download list test, means the delete cannot
        // empty it.
        java.nio.file.Files.createSymbolicLink(new File(folder, "link").toPath(), new File(folder, "gone").toPath());
        FileManagerActivity activity = start();

        activity.mPresenter.deleteFiles(new ArrayList<>(Arrays.asList(folder.getPath())));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(folder.exists());
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null) {
            assertNotEquals("删除成功", ((android.widget.TextView) toast.getView().findViewById(R.id.tv_content)).getText().toString());
        }
    }
}

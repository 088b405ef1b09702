/*
 * Runs the compress screen on real files and reads the results back. Archives are written under
 * StoragePaths.COMPRESS_DIR, named from the screen's zipName. They are then opened with
 * 7-Zip-JBinding, or unpacked with ZipUnzipUtils.unzip, to check entries and bytes. setUp grants
 * storage, allows three free compressions and creates a.txt and docs/sub/b.txt. A job counts as
 * finished once its output exists and ZipUnzipUtils.progressListener is back to null. settle then
 * drains what the worker posted, so quota counts and dialogs are in place before the asserts.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import api.ApiService;
import app.config2.ConfigManager;
import app.files.RxTransformers;
import app.files.ZipUnzipUtils;
import app.storage.StoragePaths;
import appserver.AppServer;
import cn.daltaro.zld.zipviewer.R;

/** The compress job from its screen: files picked, name, format, password, volume size; the archive read back with 7-Zip. */
@RunWith(RobolectricTestRunner.class)
public class ComfirZipActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both are recreated for each test under the TemporaryFolder root.
     */
    private File a;
    private File folder;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // What the server sends a free user: three free compressions.
        ConfigManager.put("free_compress_zip_num", 3);
        a = new File(tmp.getRoot(), "a.txt");
        Files.write(a.toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        folder = new File(tmp.getRoot(), "docs");
        new File(folder, "sub").mkdirs();
        Files.write(new File(folder, "sub/b.txt").toPath(), "beta".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * createArgs packs the paths into the bundle, and setup() takes the screen through create,
     * start and resume.
     */
    private ComfirZipActivity start(List<String> paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComfirZipActivity.class);
        intent.putExtras(ComfirZipActivity.createArgs(paths));
        return Robolectric.buildActivity(ComfirZipActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to 30 s, running due main-looper tasks between 20 ms sleeps. A timeout returns
     * silently, and a last idle follows.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap as a user makes it: the screen ignores taps closer than 300 ms to the last one. */
    private static void tap(android.view.View view) throws InterruptedException {
        Thread.sleep(350);
        view.performClick();
    }

    /** Lets the main thread run what the job posted back. */
    private static void settle() throws InterruptedException {
        // Ten rounds of idle plus 20 ms, about 200 ms, for work the job posts after the waited
        // condition is already true.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * A null format lets 7-Zip detect the type, and a null password suits an unencrypted archive.
     * try-with-resources closes the archive before the file. PATH names are sorted for a stable
     * compare.
     */
    private static List<String> entries(String path, String password) throws Exception {
        List<String> names = new ArrayList<>();
        try (RandomAccessFile raf = new RandomAccessFile(path, "r");
             IInArchive archive = SevenZip.openInArchive(null, new RandomAccessFileInStream(raf), password)) {
            for (int i = 0; i < archive.getNumberOfItems(); i++) {
                names.add(archive.getStringProperty(i, PropID.PATH));
            }
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void compressesTheFilesIntoAZipInTheOutputFolder() throws Exception {
        ComfirZipActivity activity = start(Arrays.asList(a.getPath(), folder.getPath()));
        tap(activity.findViewById(R.id.btn_zip));
        File out = new File(StoragePaths.COMPRESS_DIR + activity.zipName + ".zip");
        waitFor(() -> out.exists() && ZipUnzipUtils.progressListener == null);
        settle();
        assertTrue(out.exists());
        // Folders are entries of their own, so two picked paths give four entries.
        assertEquals(Arrays.asList("a.txt", "docs", "docs/sub", "docs/sub/b.txt"), entries(out.getPath(), null));
        assertEquals(1, (int) ConfigManager.getPref("local_free_compress_zip_num", 0));
    }

    @Test
    public void compresses7zWithPasswordInVolumes() throws Exception {
        // A file of 2.5 MB in volumes of 1 MB; the server's free size limit is raised to allow it.
        ConfigManager.put("jieya_yasuo_maxsize", "10");
        // 5 × 512 × 1024 = 2,621,440 bytes, 2.5 MB. Seed 1 gives the same bytes each run. Random
        // bytes barely compress, so 1 MB volumes fill as .001 and .002 with the rest in .003.
        byte[] big = new byte[5 * 512 * 1024];
        new Random(1).nextBytes(big);
        File bigFile = new File(tmp.getRoot(), "big.bin");
        Files.write(bigFile.toPath(), big);
        ComfirZipActivity activity = start(Collections.singletonList(bigFile.getPath()));

        tap(activity.findViewById(R.id.rb_customer_format));
        // The index is looked up in the extension list, so a reordered list still selects 7z.
        int sevenZ = Arrays.asList(app.storage.FileExtensions.COMPRESSED_EXTENSIONS).indexOf("7z");
        activity.formatAdapter.getOnItemClickListener().onItemClick(activity.formatAdapter, activity.recyclerViewFormat, sevenZ);
        tap(activity.findViewById(R.id.ll_password));
        activity.ed_input_password.setText("s3cret");
        tap(activity.findViewById(R.id.ll_sfx));
        LinearLayout sizes = activity.sfxSizePopup.getContentView().findViewById(R.id.ll_sfx_sizes);
        // binarySearch needs SIZES_MB in ascending order. The index it returns picks the child
        // view, which works because the popup lays out one child per SIZES_MB entry in that order.
        tap(sizes.getChildAt(Arrays.binarySearch(cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SfxSizeSelectPop.SIZES_MB, 1)));
        assertEquals(1, activity.sfxVolumeSize);

        tap(activity.findViewById(R.id.btn_zip));
        String base = StoragePaths.COMPRESS_DIR + activity.zipName + ".7z";
        File last = new File(base + ".003");
        waitFor(() -> last.exists() && ZipUnzipUtils.progressListener == null);
        settle();
        assertTrue(new File(base + ".001").exists());
        // The first volume is exactly 1 MiB, 1,048,576 bytes.
        assertEquals(1024 * 1024, new File(base + ".001").length());
        assertFalse(new File(base + ".004").exists());
        // 7-Zip reads the volumes as one archive, with the password.
        File out = new File(tmp.getRoot(), "out");
        // unzip returns 2 for a wrong password and 0 on success. The output lands in a folder
        // named zipName + ".7z" under out.
        assertEquals(2, ZipUnzipUtils.unzip(activity, base + ".001", out.getPath(), "wrong"));
        assertEquals(0, ZipUnzipUtils.unzip(activity, base + ".001", out.getPath(), "s3cret"));
        assertTrue(Arrays.equals(big, Files.readAllBytes(new File(out, activity.zipName + ".7z/big.bin").toPath())));
    }

    @Test
    public void freeUserWithoutQuotaIsStoppedAtTheGate() throws Exception {
        // With no free compressions the tap stops at the gate, and no archive is written.
        ConfigManager.put("free_compress_zip_num", 0);
        ComfirZipActivity activity = start(Collections.singletonList(a.getPath()));
        tap(activity.findViewById(R.id.btn_zip));
        settle();
        assertFalse(new File(StoragePaths.COMPRESS_DIR + activity.zipName + ".zip").exists());
    }

    @Test
    public void serverConfigHoldsAFreeUserToItsFileCount() throws Exception {
        AppServer.start();
        // Loads the server's common config list into ConfigManager, including the free file-count
        // limit.
        ConfigManager.applyConfigList(ApiService.getInstance().fetchCommonList().compose(RxTransformers.handleResult()).blockingFirst());
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            File f = new File(tmp.getRoot(), "f" + i + ".txt");
            Files.write(f.toPath(), "x".getBytes(StandardCharsets.UTF_8));
            paths.add(f.getPath());
        }
        ComfirZipActivity activity = start(paths);
        File out = new File(StoragePaths.COMPRESS_DIR + activity.zipName + ".zip");
        // Deleted first so a file left under the same name by an earlier test cannot fail the
        // check.
        out.delete();
        tap(activity.findViewById(R.id.btn_zip));
        settle();
        // free_yasuo_filenum is 3: four files meet the member hint, no archive is written
        assertFalse(out.exists());
        // The latest dialog, the member hint, is still showing after the tap.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}

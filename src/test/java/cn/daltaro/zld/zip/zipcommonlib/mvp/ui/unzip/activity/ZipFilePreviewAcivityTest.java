/*
 * Drives the archive preview screen over a real extraction. ZipUnzipUtils.unzipPreview extracts a
 * zip into a temporary folder, and the screen lists that folder in fileAdapter one level at a
 * time. pathAdapter holds one crumb per level entered. Tests start the screen either with both
 * extras (temporary folder and archive path) or with only an ACTION_VIEW Uri, in which case the
 * screen builds the listing itself. The unzip button then extracts the real archive into
 * UNZIP_DIR. The free-use counter reaching 1 marks the end of the job, because this waitFor does
 * no final idle.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config2.ConfigManager;
import app.files.ZipUnzipUtils;
import app.storage.StoragePaths;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

/** Browses an archive extracted to a temporary folder, folder by folder. */
@RunWith(RobolectricTestRunner.class)
public class ZipFilePreviewAcivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls for up to 20 s. idle() runs only tasks that are already due and does not advance the
     * clock, so delayed posts stay pending. A timeout returns silently.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Names are sorted so the asserts do not depend on the order the screen lists entries in.
     */
    private static List<String> shown(ZipFilePreviewAcivity activity) {
        List<String> names = new ArrayList<>();
        for (FileBean bean : activity.fileAdapter.getData()) names.add(bean.getName());
        Collections.sort(names);
        return names;
    }

    @Test
    public void showsOneFolderLevelAtATime() throws Exception {
        File docs = new File(tmp.getRoot(), "docs");
        new File(docs, "sub").mkdirs();
        Files.write(new File(docs, "top.txt").toPath(), "t".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(docs, "sub/inner.txt").toPath(), "i".getBytes(StandardCharsets.UTF_8));
        // top.txt and the sub folder sit at the archive root, so the root level shows "sub" and
        // "top.txt", and "sub" holds inner.txt.
        String archive = ZipUnzipUtils.zip(Arrays.asList(new File(docs, "top.txt").getPath(), new File(docs, "sub").getPath()),
                tmp.getRoot() + "/docs.zip", "zip", "", 5, 0);
        // Returns the temporary folder the screen browses; the archive path is still passed for
        // the later unzip.
        String tmpDir = ZipUnzipUtils.unzipPreview(RuntimeEnvironment.getApplication(), archive);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZipFilePreviewAcivity.class);
        intent.putExtra(ZipFilePreviewAcivity.tmpUnzipPathKey, tmpDir);
        intent.putExtra(ZipFilePreviewAcivity.unzipPathKey, archive);
        ZipFilePreviewAcivity activity = Robolectric.buildActivity(ZipFilePreviewAcivity.class, intent).setup().get();
        waitFor(() -> !activity.fileAdapter.getData().isEmpty());
        assertEquals(Arrays.asList("sub", "top.txt"), shown(activity));

        // Into the folder: its own file only, and a crumb for it.
        FileBean folder = null;
        for (FileBean bean : activity.fileAdapter.getData()) if (bean.getName().equals("sub")) folder = bean;
        // Fires the adapter's click listener directly with the folder's index, so no item view has
        // to be laid out.
        activity.fileAdapter.getOnItemClickListener().onItemClick(activity.fileAdapter, activity.fileRecyclerView, activity.fileAdapter.getData().indexOf(folder));
        waitFor(() -> shown(activity).equals(Collections.singletonList("inner.txt")));
        assertEquals(Collections.singletonList("inner.txt"), shown(activity));
        // Two crumbs: the root and "sub".
        assertEquals(2, activity.pathAdapter.getItemCount());

        // Back through the first crumb.
        activity.pathAdapter.getOnItemClickListener().onItemClick(activity.pathAdapter, activity.pathRecyclerView, 0);
        // Tapping crumb 0 goes back to the root and drops the later crumb, leaving one.
        waitFor(() -> shown(activity).size() == 2);
        assertEquals(Arrays.asList("sub", "top.txt"), shown(activity));
        assertEquals(1, activity.pathAdapter.getItemCount());
        // Moving between folders leaves the temporary extraction on disk.
        assertTrue(new File(tmpDir, "sub/inner.txt").exists());
    }

    @Test
    public void unzipButtonExtractsTheRealArchiveIntoTheOutputFolder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // What the server sends a free user: three free unzips.
        ConfigManager.put("free_uncompress_zip_num", 3);
        File docs = new File(tmp.getRoot(), "notes");
        docs.mkdirs();
        Files.write(new File(docs, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        String archive = ZipUnzipUtils.zip(Collections.singletonList(new File(docs, "a.txt").getPath()), tmp.getRoot() + "/notes.zip", "zip", "", 5, 0);
        String tmpDir = ZipUnzipUtils.unzipPreview(RuntimeEnvironment.getApplication(), archive);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZipFilePreviewAcivity.class);
        intent.putExtra(ZipFilePreviewAcivity.tmpUnzipPathKey, tmpDir);
        intent.putExtra(ZipFilePreviewAcivity.unzipPathKey, archive);
        ZipFilePreviewAcivity activity = Robolectric.buildActivity(ZipFilePreviewAcivity.class, intent).setup().get();
        // Sleeps past the 300 ms window in which the screen ignores taps, as the other screen
        // tests do.
        Thread.sleep(350);
        activity.findViewById(R.id.btn_unzip).performClick();
        // The output folder is named after the archive without its extension: notes.zip becomes
        // "notes".
        File out = new File(StoragePaths.UNZIP_DIR + "notes", "a.txt");
        // Done when the screen has counted the free use.
        waitFor(() -> (int) ConfigManager.getPref("local_free_uncompress_zip_num", 0) == 1);
        assertEquals("hello", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, (int) ConfigManager.getPref("local_free_uncompress_zip_num", 0));
    }

    @Test
    public void archiveOpenedFromAnotherAppIsBrowsedAndUnzipped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConfigManager.put("free_uncompress_zip_num", 3);
        File docs = new File(tmp.getRoot(), "shared");
        docs.mkdirs();
        Files.write(new File(docs, "b.txt").toPath(), "from mail".getBytes(StandardCharsets.UTF_8));
        String archive = ZipUnzipUtils.zip(Collections.singletonList(new File(docs, "b.txt").getPath()), tmp.getRoot() + "/shared.zip", "zip", "", 5, 0);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(RuntimeEnvironment.getApplication(), ZipFilePreviewAcivity.class);
        intent.setDataAndType(Uri.fromFile(new File(archive)), "application/zip");
        ZipFilePreviewAcivity activity = Robolectric.buildActivity(ZipFilePreviewAcivity.class, intent).setup().get();
        // Only the Uri is given, so the screen extracts a preview itself before the list fills.
        waitFor(() -> !activity.fileAdapter.getData().isEmpty());
        assertEquals(Collections.singletonList("b.txt"), shown(activity));

        Thread.sleep(350);
        activity.findViewById(R.id.btn_unzip).performClick();
        waitFor(() -> (int) ConfigManager.getPref("local_free_uncompress_zip_num", 0) == 1);
        // The output folder takes its name from shared.zip, the same way as with explicit extras.
        assertEquals("from mail", new String(Files.readAllBytes(new File(StoragePaths.UNZIP_DIR + "shared", "b.txt").toPath()), StandardCharsets.UTF_8));
    }
}

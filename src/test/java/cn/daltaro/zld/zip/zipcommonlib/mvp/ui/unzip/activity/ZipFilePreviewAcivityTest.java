package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import app.files.ZipUnzipUtils;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

/** Browses an archive extracted to a temporary folder, folder by folder. */
@RunWith(RobolectricTestRunner.class)
public class ZipFilePreviewAcivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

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
        String archive = ZipUnzipUtils.zip(Arrays.asList(new File(docs, "top.txt").getPath(), new File(docs, "sub").getPath()),
                tmp.getRoot() + "/docs.zip", "zip", "", 5, 0);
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
        activity.fileAdapter.getOnItemClickListener().onItemClick(activity.fileAdapter, activity.fileRecyclerView, activity.fileAdapter.getData().indexOf(folder));
        waitFor(() -> shown(activity).equals(Collections.singletonList("inner.txt")));
        assertEquals(Collections.singletonList("inner.txt"), shown(activity));
        assertEquals(2, activity.pathAdapter.getItemCount());

        // Back through the first crumb.
        activity.pathAdapter.getOnItemClickListener().onItemClick(activity.pathAdapter, activity.pathRecyclerView, 0);
        waitFor(() -> shown(activity).size() == 2);
        assertEquals(Arrays.asList("sub", "top.txt"), shown(activity));
        assertEquals(1, activity.pathAdapter.getItemCount());
        assertTrue(new File(tmpDir, "sub/inner.txt").exists());
    }
}

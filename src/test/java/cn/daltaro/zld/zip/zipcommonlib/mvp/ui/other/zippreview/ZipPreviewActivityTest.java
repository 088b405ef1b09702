package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rarlab.rar.ListItem;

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
import java.util.Collections;
import java.util.List;

import app.files.ZipUnzipUtils;

/** Previews an archive's entries (here a split one) without extracting it. */
@RunWith(RobolectricTestRunner.class)
public class ZipPreviewActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheEntriesWithoutExtracting() throws Exception {
        File dir = new File(tmp.getRoot(), "photos/2024");
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "12345".getBytes(StandardCharsets.UTF_8));
        byte[] big = new byte[3 * 1024 * 1024 / 2];
        new java.util.Random(5).nextBytes(big);
        Files.write(new File(dir, "b.bin").toPath(), big);
        // In volumes of 1 MB: photos.7z.001, photos.7z.002.
        String archive = ZipUnzipUtils.zip(Collections.singletonList(tmp.getRoot() + "/photos"), tmp.getRoot() + "/out/photos.7z", "7z", "", 0, 1);
        // A file whose name only contains the archive's name is not part of it.
        Files.write(new File(tmp.getRoot(), "out/myphotos.zip").toPath(), "PK".getBytes(StandardCharsets.ISO_8859_1));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZipPreviewActivity.class);
        intent.putExtra(ZipPreviewActivity.KEY_UNZIP_PATH, archive);
        intent.putExtra(ZipPreviewActivity.KEY_FROM, "压缩包列表");
        ZipPreviewActivity activity = Robolectric.buildActivity(ZipPreviewActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (activity.fileAdapter.getData().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        List<String> names = new ArrayList<>();
        for (ListItem item : activity.fileAdapter.getData()) {
            names.add(item.name + (item.dir ? "/" : ":" + item.size));
        }
        Collections.sort(names);
        assertEquals(List.of("photos/", "photos/2024/", "photos/2024/a.txt:5", "photos/2024/b.bin:" + big.length), names);
        assertFalse(new File(tmp.getRoot(), "out/photos").exists());
        assertFalse(activity.isFinishing());
    }
}

/*
 * Starts BitchResultActivity with three ready-made results and checks the list, the count title
 * and the total size before compression. It then checks that the finish button saves the results
 * to the camera folder. Each result points at a real 100 x 80 JPEG in a temporary folder.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.storage.StoragePaths;
import cn.misatix.imagetotext.module_pic_compress.TestMedia;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import res.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitchResultActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void resultsListedWithTotalsAndSavedToTheAlbum() throws Exception {
        ArrayList<CompressResult> results = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File out = TestMedia.picture(tmp.getRoot(), "result" + i + ".jpg", 100, 80, Bitmap.CompressFormat.JPEG);
            // 2048 is each result's size before compression, so the three add up to 6144 bytes,
            // shown as 6.00KB.
            results.add(new CompressResult(out.getPath(), 2048, out.length(), 100, 80));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BitchResultActivity.class)
                .putParcelableArrayListExtra(BitchResultActivity.COMPRESSED_RESULT_KEY, results);
        BitchResultActivity activity = Robolectric.buildActivity(BitchResultActivity.class, intent).setup().get();

        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.mCompressResultRlv)).getAdapter().getItemCount());
        assertEquals("照片压缩成功（共3张）", ((TextView) activity.findViewById(R.id.mResultTv)).getText().toString());
        // Spaces are removed first, so both 6.00 KB and 6.00KB match.
        assertEquals("6.00KB", ((TextView) activity.findViewById(R.id.mCompressBeforeSizeTv)).getText().toString().replace(" ", ""));

        // Finishing copies each result into the camera folder under its own file name.
        activity.findViewById(R.id.mFinishTv).performClick();

        String[] saved = new File(StoragePaths.CAMERA_DIR).list();
        // Sorted because File.list returns names in no fixed order.
        Arrays.sort(saved);
        assertArrayEquals(new String[]{"result0.jpg", "result1.jpg", "result2.jpg"}, saved);
        // A copied file must have content, not just a name.
        assertTrue(new File(StoragePaths.CAMERA_DIR, "result0.jpg").length() > 0);
    }
}

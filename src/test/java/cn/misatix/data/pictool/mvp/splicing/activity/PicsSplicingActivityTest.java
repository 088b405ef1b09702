/*
 * Splices generated JPEGs of chosen sizes through the splicing screen and checks the joined
 * picture's bounds. splice builds the file beans and starts the screen with them as the data
 * extra. It then taps start, waits for resultPath and returns the header read of the output, so
 * each test only states the sizes and the expected dimensions.
 */
package cn.misatix.data.pictool.mvp.splicing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.After;
import org.junit.Before;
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

import app.storage.StoragePaths;
import cn.daltaro.zld.zipviewer.R;
import cn.misatix.data.pictool.core.FileBean;
import cn.misatix.imagetotext.module_pic_compress.TestMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicsSplicingActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestMedia.backgroundOnTestThread();
    }

    @After
    public void restoreBackground() {
        TestMedia.backgroundRestored();
    }

    /** Splices photos of these sizes top to bottom and returns the saved picture's bounds. */
    private BitmapFactory.Options splice(int[][] sizes) throws Exception {
        ArrayList<FileBean> beans = new ArrayList<>();
        for (int i = 0; i < sizes.length; i++) {
            // sizes[i] is {width, height}; the files are s0.jpg, s1.jpg and so on in the temporary
            // folder.
            File photo = TestMedia.picture(tmp.getRoot(), "s" + i + ".jpg", sizes[i][0], sizes[i][1], Bitmap.CompressFormat.JPEG);
            FileBean bean = new FileBean();
            bean.setSrcImgPath(photo.getAbsolutePath());
            beans.add(bean);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicsSplicingActivity.class).putExtra("data", beans);
        PicsSplicingActivity activity = Robolectric.buildActivity(PicsSplicingActivity.class, intent).setup().get();

        activity.findViewById(R.id.mStartCompressTv).performClick();
        TestMedia.waitFor(() -> activity.resultPath != null);

        File out = new File(activity.resultPath);
        // The output must land in the camera folder and be a JPEG, whatever the input sizes.
        assertTrue(out.getPath().startsWith(StoragePaths.CAMERA_DIR));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        return options;
    }

    @Test
    public void photosOfDifferentWidthsJoinedTopToBottom() throws Exception {
        BitmapFactory.Options options = splice(new int[][]{{300, 200}, {600, 300}});
        // both scaled to the narrower width: 200 + 300 * 300 / 600
        assertEquals(300, options.outWidth);
        // The 600 by 300 photo halves to 300 by 150, so the column is 200 + 150 = 350 high.
        assertEquals(350, options.outHeight);
    }

    @Test
    public void manyTallPhotosNarrowedToKeepTheJoinedLengthCapped() throws Exception {
        int[][] sizes = new int[8][];
        // Arrays.fill puts one shared array in all eight slots; this works because splice only
        // reads it.
        java.util.Arrays.fill(sizes, new int[]{1200, 1600});
        BitmapFactory.Options options = splice(sizes);
        // at 1080 wide they would run 8 * 1440 high; the width is cut to (8192 - 8) / (8 * 4 / 3)
        assertEquals(767, options.outWidth);
        // At 767 wide, each 4:3 photo is 767 * 4 / 3 ≈ 1022.7 rows, kept as 1023, so the total is
        // 8184, which is 8192 - 8.
        assertEquals(8 * 1023, options.outHeight);
    }
}

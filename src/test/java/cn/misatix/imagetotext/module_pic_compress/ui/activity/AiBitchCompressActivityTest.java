/*
 * Runs the batch compress screen on one 400 x 300 JPEG with the common mode, WEBP format and the
 * size slider at 50. It checks that the result handed to BitchResultActivity is a WEBP of half the
 * width and height. Native graphics mode gives real image encoding and decoding. setUp keeps Rx io
 * work on the test thread and sets a free quota of 10, and the @After hook restores the io
 * scheduler.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.SeekBar;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.misatix.imagetotext.module_pic_compress.TestMedia;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import res.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiBitchCompressActivityTest {

    /**
     * Each test gets a fresh folder for its input pictures, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestMedia.backgroundOnTestThread();
        // A free quota of 10 pictures leaves room for the single one compressed here.
        TestMedia.freeQuota(10);
    }

    @After
    public void restoreBackground() {
        TestMedia.backgroundRestored();
    }

    @Test
    public void photosScaledToHalfSizeAsWebp() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(TestMedia.picture(tmp.getRoot(), "home.jpg", 400, 300, Bitmap.CompressFormat.JPEG).getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiBitchCompressActivity.class)
                .putStringArrayListExtra("BITCH_PHOTO_INFO", paths);
        AiBitchCompressActivity activity = Robolectric.buildActivity(AiBitchCompressActivity.class, intent).setup().get();

        activity.findViewById(R.id.mCommonCompressRb).performClick();
        activity.findViewById(R.id.mWEBPFormatRb).performClick();
        ((SeekBar) activity.findViewById(R.id.mOutputSizeSb)).setProgress(50);
        // Start raises a dialog; its right button goes ahead with the compression.
        activity.findViewById(R.id.mStartCompressTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.daltaro.zld.zipviewer.R.id.tv_dialog_right).performClick();

        // The results are read only after the screen is finishing, by which point the result page
        // has been started.
        TestMedia.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        List<CompressResult> results = next.getParcelableArrayListExtra(BitchResultActivity.COMPRESSED_RESULT_KEY);
        assertEquals(1, results.size());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the header is decoded: 400 x 300 at a size of 50 must give 200 x 150.
        BitmapFactory.decodeFile(results.get(0).getPath(), options);
        assertEquals("image/webp", options.outMimeType);
        assertEquals(200, options.outWidth);
        assertEquals(150, options.outHeight);
    }
}

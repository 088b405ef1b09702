/*
 * Resizes one 400 x 300 PNG on PhotoSizeCompressActivity to a custom width of 200. It checks that
 * the locked ratio fills in a height of 150 and that the output handed to BitchResultActivity is a
 * 200 x 150 PNG. It also checks that one picture of the free quota is used. setUp keeps Rx io work
 * on the test thread and sets a free quota of 10, and the @After hook restores the io scheduler.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;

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

import java.io.File;
import java.util.List;

import cn.misatix.imagetotext.module_pic_compress.TestMedia;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import res.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSizeCompressActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestMedia.backgroundOnTestThread();
        TestMedia.freeQuota(10);
    }

    @After
    public void restoreBackground() {
        TestMedia.backgroundRestored();
    }

    @Test
    public void photoResizedToExactPixelsKeepingTheRatio() throws Exception {
        File photo = TestMedia.picture(tmp.getRoot(), "wide.png", 400, 300, Bitmap.CompressFormat.PNG);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSizeCompressActivity.class)
                .putExtra(PhotoSizeCompressActivity.PHOTO_INFO_KEY, photo.getPath());
        PhotoSizeCompressActivity activity = Robolectric.buildActivity(PhotoSizeCompressActivity.class, intent).setup().get();

        activity.findViewById(R.id.mCustomSizeCompressRb).performClick();
        ((EditText) activity.findViewById(R.id.mWidthInputEt)).setText("200");
        // the ratio lock fills in the height
        assertEquals("150", ((EditText) activity.findViewById(R.id.mHeightInputEt)).getText().toString());
        // Start raises a hint dialog whose right button goes on with the resize.
        activity.findViewById(R.id.mStartCompressTv).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        hint.findViewById(cn.daltaro.zld.zipviewer.R.id.tv_dialog_right).performClick();

        // The results are read once the screen is finishing, after it has started the result page.
        TestMedia.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        List<CompressResult> results = next.getParcelableArrayListExtra(BitchResultActivity.COMPRESSED_RESULT_KEY);
        assertEquals(1, results.size());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(results.get(0).getPath(), options);
        assertEquals("image/png", options.outMimeType);
        // 200 x 150 keeps the source's 400:300, a 4:3 ratio.
        assertEquals(200, options.outWidth);
        assertEquals(150, options.outHeight);
        // The counter of pictures used against the free quota rises by exactly one for this single
        // resize.
        assertEquals(1, (int) app.config2.ConfigManager.getPref("local_compress_pic_num", 0));
    }
}

/*
 * Covers the multi-photo compress screen with real pictures. One test turns a batch of two PNGs
 * into low-quality JPEGs under the free quota. The other brings one JPEG under a target size in
 * kilobytes. start builds the activity from a path list. compressAndConfirm presses start, idles
 * the main looper until the confirm dialog shows, confirms, and returns the results passed to
 * BitchResultActivity. setUp routes Rx io work onto the test thread and sets a free quota of 10,
 * and the @After hook restores the io scheduler.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import app.config2.ConfigManager;
import cn.misatix.imagetotext.module_pic_compress.TestMedia;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import compressdialog.CompressConfirmDialog;
import res.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiMultiCompressActivityTest {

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

    /**
     * setup() runs create, start and resume, so the views the tests click exist on return.
     */
    private AiMultiCompressActivity start(ArrayList<String> paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiMultiCompressActivity.class)
                .putStringArrayListExtra(AiMultiCompressActivity.BITCH_PHOTO_INFO, paths);
        return Robolectric.buildActivity(AiMultiCompressActivity.class, intent).setup().get();
    }

    /**
     * Runs the compression that the start button began, accepts the result in the confirm dialog
     * and returns what the result page is handed.
     */
    private List<CompressResult> compressAndConfirm(AiMultiCompressActivity activity) throws Exception {
        activity.findViewById(R.id.mStartCompressTv).performClick();
        // Both the type and the showing state are required, so a dialog of another kind, or a
        // confirm dialog not yet shown, does not end the wait.
        TestMedia.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CompressConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(cn.daltaro.zld.zipviewer.R.id.tv_confirm).performClick();
        // The confirm click starts the result page at once, so the started intent is read straight
        // after, without another wait.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BitchResultActivity.class.getName(), next.getComponent().getClassName());
        return next.getParcelableArrayListExtra(BitchResultActivity.COMPRESSED_RESULT_KEY);
    }

    @Test
    public void batchOfPngPhotosCompressedToJpegAtLowQualityOnTheFreeQuota() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // The PNG sources are lossless at full quality, so a JPEG at low quality should come
            // out smaller.
            paths.add(TestMedia.picture(tmp.getRoot(), "photo" + i + ".png", 400, 300, Bitmap.CompressFormat.PNG).getAbsolutePath());
        }
        AiMultiCompressActivity activity = start(paths);
        activity.findViewById(R.id.mCommonCompressRb).performClick();
        activity.findViewById(R.id.mJPGFormatRb).performClick();
        // The quality bar is set through the activity's field rather than by dragging.
        activity.qualitySeekBar.setProgress(30);

        List<CompressResult> results = compressAndConfirm(activity);

        assertEquals(2, results.size());
        for (int i = 0; i < 2; i++) {
            CompressResult result = results.get(i);
            File out = new File(result.getPath());
            // Outputs are numbered from 1 in input order: photo0 gives a name ending _1.jpg,
            // photo1 one ending _2.jpg.
            assertTrue(out.getName().endsWith("_" + (i + 1) + ".jpg"));
            // The reported size must match the file on disk and be under its source's size.
            assertEquals(out.length(), result.getCompressedSize());
            assertTrue(result.getCompressedSize() < new File(paths.get(i)).length());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(out.getPath(), options);
            assertEquals("image/jpeg", options.outMimeType);
            // The format changes but the 400 x 300 size is kept.
            assertEquals(400, options.outWidth);
            assertEquals(300, options.outHeight);
        }
        // two pictures of the free quota are used up
        assertEquals(2, (int) ConfigManager.getPref("local_compress_pic_num", 0));
    }

    @Test
    public void onePhotoCompressedBelowATargetSize() throws Exception {
        File photo = TestMedia.picture(tmp.getRoot(), "big.jpg", 800, 600, Bitmap.CompressFormat.JPEG);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        AiMultiCompressActivity activity = start(paths);
        activity.findViewById(R.id.mCustomSizeRb).performClick();
        // A quarter of the source in whole kilobytes, rounded down at each step: a source of
        // 100000 bytes gives 100000 / 1024 = 97, then 97 / 4 = 24 KB, a limit of 24576 bytes.
        long targetKb = photo.length() / 1024 / 4;
        activity.sizeEdit.setText(String.valueOf(targetKb));

        List<CompressResult> results = compressAndConfirm(activity);

        assertEquals(1, results.size());
        File out = new File(results.get(0).getPath());
        // On failure the message shows the actual size against the target.
        assertTrue(out.length() + " > " + targetKb + "KB", out.length() <= targetKb * 1024);
        // The output must still decode as a picture, not only be small.
        assertNotNull(BitmapFactory.decodeStream(new FileInputStream(out)));
    }
}

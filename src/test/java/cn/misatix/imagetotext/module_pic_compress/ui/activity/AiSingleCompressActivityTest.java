/*
 * Exercises the single-photo compress screen, started with an AlbumFile for one 400 x 300 JPEG.
 * One test picks the small preset in PNG and checks the 120 x 90 output handed to
 * SingleResultActivity. The other reads the progress text left in the latest dialog.
 * startWithAlbumPhoto creates the picture and the activity, and progressText searches a view tree
 * for the progress label. Rx io work stays on the test thread during each test and is restored
 * after it.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yanzhenjie.album.AlbumFile;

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
public class AiSingleCompressActivityTest {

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

    @Test
    public void albumPhotoShrunkToTheSmallPresetAsPng() throws Exception {
        AiSingleCompressActivity activity = startWithAlbumPhoto();

        activity.findViewById(R.id.mCommonCompressRb).performClick();
        // The small preset must turn 400 x 300 into 120 x 90, a scale of 0.3 on each side.
        activity.findViewById(R.id.mSmallPhotoRb).performClick();
        activity.findViewById(R.id.mPNGFormatRb).performClick();
        activity.findViewById(R.id.mStartCompressTv).performClick();

        // The screen is finishing once it has started the result page, so the intent can be read
        // after the wait.
        TestMedia.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleResultActivity.class.getName(), next.getComponent().getClassName());
        List<CompressResult> results = next.getParcelableArrayListExtra("SINGLE_RESULT_KEY");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds and type are read; the pixels are not decoded.
        BitmapFactory.decodeFile(results.get(0).getPath(), options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(120, options.outWidth);
        assertEquals(90, options.outHeight);
    }

    @Test
    public void progressCountsTheDonePhotos() throws Exception {
        AiSingleCompressActivity activity = startWithAlbumPhoto();

        // No option is chosen, so the screen's defaults apply; only the progress count matters
        // here.
        activity.findViewById(R.id.mStartCompressTv).performClick();
        TestMedia.waitFor(activity::isFinishing);

        // The progress dialog is the latest one, and its label must count one done photo out of
        // one.
        assertEquals("正在压缩...1/1", progressText(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /**
     * The AlbumFile carries the picture's path and its size on disk, and is the only extra the
     * activity gets.
     */
    private AiSingleCompressActivity startWithAlbumPhoto() throws Exception {
        File photo = TestMedia.picture(tmp.getRoot(), "album.jpg", 400, 300, Bitmap.CompressFormat.JPEG);
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(photo.getPath());
        albumFile.setSize(photo.length());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiSingleCompressActivity.class)
                .putExtra("PHOTO_INFO", albumFile);
        AiSingleCompressActivity activity = Robolectric.buildActivity(AiSingleCompressActivity.class, intent).setup().get();
        return activity;
    }

    /**
     * Depth-first search: a text view starting with the progress prefix is returned as is,
     * otherwise each child of a group is searched in order and the first match wins; null means no
     * such label in the tree.
     */
    private static String progressText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("正在压缩")) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = progressText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}

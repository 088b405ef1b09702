/*
 * Converts a generated JPEG to PNG through the format screen and checks the saved file's name,
 * type and size. The TestMedia calls in setUp and restoreBackground bracket each test.
 */
package cn.misatix.data.pictool.mvp.format;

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

import app.storage.StoragePaths;
import cn.daltaro.zld.zipviewer.R;
import cn.misatix.imagetotext.module_pic_compress.TestMedia;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicFormatActivityTest {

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
    public void jpegConvertedToPngInTheAlbum() throws Exception {
        // A 240 by 160 JPEG in the rule's temporary folder, passed to the screen by path under
        // PHOTO_INFO.
        File photo = TestMedia.picture(tmp.getRoot(), "holiday.jpg", 240, 160, Bitmap.CompressFormat.JPEG);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicFormatActivity.class)
                .putExtra(PicFormatActivity.PHOTO_INFO, photo.getPath());
        PicFormatActivity activity = Robolectric.buildActivity(PicFormatActivity.class, intent).setup().get();

        activity.findViewById(R.id.mPNGFormatRb).performClick();
        activity.findViewById(R.id.mStartCompressTv).performClick();
        TestMedia.waitFor(() -> activity.lastResultPath != null);

        File out = new File(activity.lastResultPath);
        // The expected name keeps the source's base name, appends _转换 and swaps the extension:
        // holiday.jpg becomes holiday_转换.png in the camera folder.
        assertEquals(new File(StoragePaths.CAMERA_DIR, "holiday_转换.png").getPath(), out.getPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the header for MIME type and size without building pixels; a
        // size still at 240 by 160 shows the conversion did not resize.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(240, options.outWidth);
        assertEquals(160, options.outHeight);
    }
}

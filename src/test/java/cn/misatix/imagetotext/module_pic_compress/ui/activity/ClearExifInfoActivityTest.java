/*
 * Writes a JPEG whose EXIF data holds maker, model, original time and a GPS position, then opens
 * ClearExifInfoActivity on its path. It checks that five fields are listed and that the clear
 * button removes them from the file. Rx io work stays on the test thread for the test and is
 * restored after it.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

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

import cn.misatix.imagetotext.module_pic_compress.TestMedia;
import res.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClearExifInfoActivityTest {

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
    public void exifOfAPhotoIsListedThenErased() throws Exception {
        File photo = TestMedia.picture(tmp.getRoot(), "camera.jpg", 320, 240, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "TestMaker");
        exif.setAttribute(ExifInterface.TAG_MODEL, "TM-1");
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2024:05:01 10:20:30");
        // setLatLong stores both latitude and longitude, the two of the five listed fields not set
        // by tag name.
        exif.setLatLong(31.23, 121.47);
        // Writes the tags into the file on disk, where the activity reads them.
        exif.saveAttributes();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClearExifInfoActivity.class)
                .putExtra("PHOTO_INFO", photo.getPath());
        ClearExifInfoActivity activity = Robolectric.buildActivity(ClearExifInfoActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.mExifInfoRlv);
        // time, brand, model, latitude, longitude
        assertEquals(5, list.getAdapter().getItemCount());

        activity.findViewById(R.id.mClearExifInfo).performClick();
        // The checks below expect the erase to be written by the time the screen is finishing.
        TestMedia.waitFor(activity::isFinishing);

        // Reopened from disk so the checks see the file as saved.
        ExifInterface cleared = new ExifInterface(photo.getPath());
        assertNull(cleared.getAttribute(ExifInterface.TAG_MAKE));
        assertNull(cleared.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
        assertNull(cleared.getLatLong());
        // An absent width tag falls back to 320, so this fails only if a width other than 320 is
        // stored.
        assertEquals(320, cleared.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 320));
        // Erasing must leave the picture itself in place.
        assertTrue(photo.length() > 0);
    }
}

/*
 * Puts three files in one folder on Robolectric's external storage and opens ImagePreviewActivity
 * on one of them. The activity gathers that folder's images, leaves out the text file, orders
 * them, and pages between them with a ViewPager whose position shows in the counter text. The Rx
 * schedulers are replaced by trampoline so the folder scan finishes during setup.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.files.FileBeanUtils;
import cn.daltaro.zld.zipviewer.R;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Image preview of a picked image pages through the images of its folder. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Writes a short fixed byte payload and sets the last-modified time, the only value that
     * differs between the files.
     */
    private static File write(File dir, String name, long time) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
        }
        f.setLastModified(time);
        return f;
    }

    @Test
    public void pagesThroughTheImagesOfTheFolder() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/trip");
        dir.mkdirs();
        // old.jpg is the oldest file and notes.txt the newest; the text file must still be left
        // out.
        write(dir, "old.jpg", 1_000_000L);
        File picked = write(dir, "new.png", 2_000_000L);
        write(dir, "notes.txt", 3_000_000L);

        Intent intent = new Intent();
        intent.putExtra(ImagePreviewActivity.KEY_DATA, FileBeanUtils.toFileBean(picked));
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();

        // Two images are found: the text file is not counted even though it is the newest.
        assertEquals(2, activity.imageList.size());
        // The picked new.png (time 2,000,000) is newer than old.jpg (1,000,000) and sits at index
        // 0, so the images are ordered newest first.
        assertEquals(0, activity.currentIndex);
        // The counter is one-based, so index 0 of 2 shows 1/2.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
        // Moving the pager updates currentIndex and the counter.
        activity.viewPager.setCurrentItem(1);
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
        // Index 1 now points at the older image.
        assertEquals("old.jpg", activity.imageList.get(activity.currentIndex).getName());
    }
}

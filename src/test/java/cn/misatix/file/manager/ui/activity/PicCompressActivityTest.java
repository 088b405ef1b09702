/*
 * Robolectric test that writes files into StoragePaths' internal image and video compress folders,
 * opens PicCompressActivity and VideoCompressListActivity, and checks that each lists its own
 * files. It then adds one file to each folder, posts PicCompressUpdateEvent and
 * VideoCompressUpdateEvent on the default RxBus, and checks that each list grows by one. Rx io and
 * main schedulers run on trampoline between the @Before and @After methods so loads complete
 * synchronously, and the main looper is still idled after each step to flush posted work.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.storage.StoragePaths;
import bus.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import res.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PicCompressActivityTest {

    @Before
    public void schedulers() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void compressedPicturesAndVideosAreListed() throws Exception {
        // Two pictures of different formats and one video, three bytes each; only their names are
        // compared.
        write(new File(StoragePaths.INTERNAL_IMAGE_COMPRESS_DIR, "图片压缩_1.jpg"));
        write(new File(StoragePaths.INTERNAL_IMAGE_COMPRESS_DIR, "图片压缩_2.png"));
        write(new File(StoragePaths.INTERNAL_VIDEO_COMPRESS_DIR, "视频压缩_1.mp4"));

        PicCompressActivity pics = Robolectric.buildActivity(PicCompressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PicCompressActivity.class)).setup().get();
        // Flushes work posted to the main looper during setup so the picture list has been
        // delivered to its adapter.
        shadowOf(getMainLooper()).idle();
        // names() sorts, so the expected list is in sorted order whatever the load order.
        assertEquals(Arrays.asList("图片压缩_1.jpg", "图片压缩_2.png"), names(pics.picFragment.fileAdapter.getData()));
        // The rows on screen: one a file, and the list's blank footer.
        assertEquals(3, ((RecyclerView) pics.findViewById(R.id.recycler_view_file)).getAdapter().getItemCount());

        VideoCompressListActivity videos = Robolectric.buildActivity(VideoCompressListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCompressListActivity.class)).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("视频压缩_1.mp4"), names(videos.videoFragment.fileAdapter.getData()));
        // As with the picture list, the on-screen count is one more than the number of video
        // files.
        assertEquals(2, ((RecyclerView) videos.findViewById(R.id.recycler_view_file)).getAdapter().getItemCount());

        // a compression that finishes while the lists are open joins them
        write(new File(StoragePaths.INTERNAL_IMAGE_COMPRESS_DIR, "图片压缩_3.jpg"));
        write(new File(StoragePaths.INTERNAL_VIDEO_COMPRESS_DIR, "视频压缩_2.mp4"));
        // Both events are posted before a single idle, so both lists refresh in one pass.
        RxBus.getDefault().post(new PicCompressUpdateEvent());
        RxBus.getDefault().post(new VideoCompressUpdateEvent());
        shadowOf(getMainLooper()).idle();
        // Each list now includes the file added to its own folder: three pictures and two videos.
        assertEquals(3, pics.picFragment.fileAdapter.getData().size());
        assertEquals(2, videos.videoFragment.fileAdapter.getData().size());
    }

    private static void write(File file) throws Exception {
        // Creates the compress folder if it is missing, since files are written before any
        // activity runs.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
    }

    private static List<String> names(List<FileBean> beans) {
        List<String> names = new ArrayList<>();
        for (FileBean bean : beans) {
            names.add(bean.getName());
        }
        // Sorted so comparisons do not depend on directory listing order.
        Collections.sort(names);
        return names;
    }
}

/*
 * Robolectric tests drive SelectFileUnzipActivity against files written to the emulated external
 * storage. Ticking the single audio row and pressing ll_recover must start ComfirZipActivity with
 * that file's absolute path in a JSON string array. The picture and video tabs must list only
 * their own kind of file. The document tab must show its loading layout as GONE when it is
 * reopened after a tick. Every test builds the activity from an empty Intent after setUp moves
 * RxJava work onto the calling thread, then idles the main looper so queued UI work has run before
 * any view is read.
 */
package cn.misatix.file.manager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zipviewer.R;
import cn.misatix.file.manager.ui.fragment.ImageOrVideoV2Fragment;
import cn.misatix.file.manager.ui.fragment.ZipScanFileFragment;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** A file ticked on the compress picker's audio tab is handed to the zip screen; its 图片 and 视频 tabs list the pictures and the videos. */
@RunWith(RobolectricTestRunner.class)
public class SelectFileUnzipActivityTest {

    @Before
    public void setUp() {
        // A trampoline scheduler runs io work at once on the calling thread, so file scans finish
        // inside the click or looper idle instead of on a background thread the test would never
        // wait for.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // observeOn(main thread) callbacks also run synchronously, so the adapters hold their data
        // as soon as the scan returns.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted on the shadow application, so the activity's permission
        // checks see them as already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Resetting removes the replaced scheduler handlers, so they cannot carry over into other
        // tests that run in the same JVM.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Creates the file under the emulated external storage at the given relative path and makes
     * any missing parent folders. The path itself is written as UTF-8 content, so the file is
     * never empty. The File is returned so its absolute path can be compared later.
     */
    private static File write(String path) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(path.getBytes("UTF-8"));
        }
        return f;
    }

    @Test
    public void tickedAudioGoesToZipScreen() throws Exception {
        File song = write("Music/song.mp3");

        SelectFileUnzipActivity activity = Robolectric.buildActivity(SelectFileUnzipActivity.class,
                new Intent()).setup().visible().get();
        // Lets the work queued during activity creation run before the audio tab is clicked.
        ShadowLooper.idleMainLooper();
        ((RadioButton) activity.findViewById(R.id.rb_audio)).performClick();
        ShadowLooper.idleMainLooper();

        // The list is read straight from the fragment's field, which this package-level test can
        // reach.
        RecyclerView list = activity.zipScanFragment.recyclerView;
        list.measure(0, 0);
        // Measuring and laying out at a phone-sized 1080x1920 makes the RecyclerView create and
        // bind its view holders. Without this, findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 1920);
        // Position 0 can only be song.mp3, because it is the only audio file written.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.ll_recover).performClick();
        // Robolectric records the Intent passed to startActivity instead of launching it, and
        // getNextStartedActivity hands it back.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComfirZipActivity.class.getName(), started.getComponent().getClassName());
        // The extra holds the selected paths as a JSON array, so it is parsed with Gson and
        // compared as a list.
        List<String> paths = Arrays.asList(new Gson().fromJson(
                started.getStringExtra(ComfirZipActivity.EXTRA_ZIP_PATH), String[].class));
        assertEquals(Arrays.asList(song.getAbsolutePath()), paths);
    }

    @Test
    public void pictureAndVideoTabsListTheirFiles() throws Exception {
        write("DCIM/Camera/p1.jpg");
        write("Pictures/p2.jpg");
        write("Movies/v1.mp4");
        write("Download/a.zip");

        SelectFileUnzipActivity activity = Robolectric.buildActivity(SelectFileUnzipActivity.class,
                new Intent()).setup().visible().get();
        // Idling with a 300 ms step also runs main-looper tasks that were posted with a delay
        // inside that window.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        ((RadioButton) activity.findViewById(R.id.rb_video)).performClick();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);

        // Sorting in names() makes the check independent of scan order, and a.zip in Download must
        // appear in neither tab.
        assertEquals("[p1.jpg, p2.jpg]", names(activity.picFragment));
        assertEquals("[v1.mp4]", names(activity.videoFragment));
    }

    @Test
    public void docTabWithATickedFileShowsNoLoadingOnReturn() throws Exception {
        write("Documents/a.pdf");

        SelectFileUnzipActivity activity = Robolectric.buildActivity(SelectFileUnzipActivity.class,
                new Intent()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        ((RadioButton) activity.findViewById(R.id.rb_doc)).performClick();
        ShadowLooper.idleMainLooper();
        // The document tab holds its own list of child fragments, and the first one is a
        // ZipScanFileFragment whose list is used here.
        RecyclerView list = ((ZipScanFileFragment) activity.zipDocFragment.fragments.get(0)).recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((RadioButton) activity.findViewById(R.id.rb_audio)).performClick();
        ((RadioButton) activity.findViewById(R.id.rb_doc)).performClick();
        // The tick and both tab switches run without idling in between, so this idle runs
        // everything they scheduled before the loading layout is checked.
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
    }

    /**
     * Gathers the names from the tab's adapter data and sorts them. List.toString then yields a
     * form such as "[p1.jpg, p2.jpg]" for comparison.
     */
    private static String names(ImageOrVideoV2Fragment tab) {
        List<String> names = new java.util.ArrayList<>();
        for (FileBean bean : tab.adapter.getData()) names.add(bean.getName());
        java.util.Collections.sort(names);
        return names.toString();
    }
}

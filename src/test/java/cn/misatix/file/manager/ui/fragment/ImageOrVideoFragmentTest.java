/*
 * One test writes two small .mp4 files into Movies, each with a modification time on a different
 * day of the same month. It hosts an ImageOrVideoFragment built from newInstance(9) arguments
 * inside OneFragmentActivity. The adapter rows must hold one header of item type 3 per day, newest
 * day first, each followed by that day's videos as type 5 rows. Tapping tv_allselec in the first
 * header must leave only the newer video in getSelectedPaths().
 */
package cn.misatix.file.manager.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zipviewer.R;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The video grid: the phone's videos under one date header a day; a header's 全选 selects that day's videos. */
@RunWith(RobolectricTestRunner.class)
public class ImageOrVideoFragmentTest {

    /** OneFragmentActivity hands its fragment over as a Serializable. */
    public static class HostedGrid extends ImageOrVideoFragment implements Serializable {
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Writes the name as the file's content and sets its modification time to noon on the given
     * day. GregorianCalendar months are zero-based, so month 4 matches the "-05-" in the expected
     * header strings.
     */
    private static File video(File dir, String name, int day) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes("UTF-8"));
        }
        file.setLastModified(new GregorianCalendar(2024, 4, day, 12, 0).getTimeInMillis());
        return file;
    }

    @Test
    public void groupsVideosByDayAndSelectsADay() throws Exception {
        // Only the io scheduler is replaced here, so the directory scan runs on the calling
        // thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        video(movies, "a.mp4", 1);
        File newer = video(movies, "b.mp4", 7);

        HostedGrid fragment = new HostedGrid();
        // The arguments from the factory are copied onto the Serializable subclass, because
        // newInstance builds a plain ImageOrVideoFragment that OneFragmentActivity cannot carry.
        fragment.setArguments(ImageOrVideoFragment.newInstance(9).getArguments());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class)
                .putExtras(OneFragmentActivity.buildArgs("视频", fragment, R.color.white));
        Robolectric.buildActivity(OneFragmentActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();

        List<String> rows = new ArrayList<>();
        for (FileBean bean : fragment.adapter.getData()) rows.add(bean.getItemType() + ":" + bean.getName());
        // Day 7 is newer than day 1, so its header and b.mp4 come first. Each header is followed
        // directly by its own video.
        assertEquals(List.of("3:2024-05-07", "5:b.mp4", "3:2024-05-01", "5:a.mp4"), rows);

        fragment.recyclerView.measure(0, 0);
        fragment.recyclerView.layout(0, 0, 1080, 1920);
        // Position 0 is the newest day's header, and tv_allselec is the select-all view inside it.
        fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_allselec).performClick();
        // Only b.mp4 was modified on that day, so the selection holds exactly its path.
        assertEquals(Collections.singletonList(newer.getPath()), fragment.getSelectedPaths());
    }
}

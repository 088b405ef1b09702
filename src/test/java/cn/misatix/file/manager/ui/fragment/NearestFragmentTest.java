/*
 * One test writes three files under external storage with modification times of about now, one day
 * earlier and 90 days earlier. It hosts NearestFragment in OneFragmentActivity and checks that the
 * adapter data holds two ZipEntryBean day groups, today's first. The 90-day-old file must belong
 * to neither group. setUp replaces both RxJava schedulers with trampolines and grants storage
 * permissions, and tearDown resets the schedulers.
 */
package cn.misatix.file.manager.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import bean.ZipEntryBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zipviewer.R;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Recent files: what changed in the last days, grouped by day, newest day first. */
@RunWith(RobolectricTestRunner.class)
public class NearestFragmentTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Creates the file with any missing parent folders, writes its own path as content, and sets
     * its modification time so it falls on a chosen day.
     */
    private static void write(String path, long time) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(path.getBytes("UTF-8"));
        }
        f.setLastModified(time);
    }

    @Test
    public void groupsRecentFilesByDay() throws Exception {
        long now = System.currentTimeMillis();
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        write("Download/today.zip", now - 1000);
        // One day and one second before now, so this file is dated a day earlier than today.zip.
        write("Documents/yesterday.pdf", now - day - 1000);
        // Ninety days back, well outside the recent range, so it must not appear in any group.
        write("old/ancient.txt", now - 90 * day);

        NearestFragment fragment = new NearestFragment();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class)
                .putExtras(OneFragmentActivity.buildArgs("最近", fragment, R.color.white));
        Robolectric.buildActivity(OneFragmentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // Only two groups are expected: one for today.zip and one for yesterday.pdf.
        assertEquals(2, fragment.mAdapter.getData().size());
        ZipEntryBean first = fragment.mAdapter.getData().get(0);
        assertEquals("today.zip", first.getFileGroup().getFiles().get(0).getName());
        ZipEntryBean second = fragment.mAdapter.getData().get(1);
        assertEquals("yesterday.pdf", second.getFileGroup().getFiles().get(0).getName());
        // The adapter shows four rows for two data entries, two per group here, since each group
        // holds one file.
        assertTrue(fragment.mAdapter.getItemCount() == 4);
    }
}

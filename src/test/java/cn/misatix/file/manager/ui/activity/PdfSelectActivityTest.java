/*
 * Robolectric tests for PdfSelectActivity, whose fileListFragment holds tab fragments of type
 * AllFileV2Frament. The first test puts two PDFs and a text file under external storage and ticks
 * both listed PDFs. It reads the selection count, clicks the zip button and parses the paths from
 * the started ComfirZipActivity intent as a JSON string array. It then switches to the fifth tab
 * and checks what that tab lists. The second test recreates the activity and checks that each
 * restored FileTabListFragment still has fileType 13.
 */
package cn.misatix.file.manager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.Fragment;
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

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.file.manager.ui.fragment.AllFileV2Frament;
import cn.misatix.file.manager.ui.fragment.FileTabListFragment;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** PDFs ticked on the PDF picker are handed to the zip screen. */
@RunWith(RobolectricTestRunner.class)
public class PdfSelectActivityTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static File write(String path) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The content starts with a PDF header followed by the path, so the two PDFs differ.
            out.write(("%PDF-1.4 " + path).getBytes("UTF-8"));
        }
        return f;
    }

    @Test
    public void tickedPdfsGoToZipScreen() throws Exception {
        File a = write("Documents/a.pdf");
        File b = write("Download/b.pdf");
        // notes.txt must not be listed: the first tab is expected to hold two files.
        write("Documents/notes.txt");

        PdfSelectActivity activity = Robolectric.buildActivity(PdfSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PdfSelectActivity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();

        RecyclerView list = ((AllFileV2Frament) activity.fileListFragment.fragments.get(0)).recyclerView;
        list.measure(0, 0);
        // Layout creates view holders for positions 0 and 1 so they can be clicked.
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, ((AllFileV2Frament) activity.fileListFragment.fragments.get(0)).files.size());
        // Each row is clicked once to tick it, giving a count of two.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2", activity.selectNumText.getText().toString());

        activity.findViewById(R.id.tv_pdf_zip).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComfirZipActivity.class.getName(), started.getComponent().getClassName());
        List<String> paths = Arrays.asList(new Gson().fromJson(
                started.getStringExtra(ComfirZipActivity.EXTRA_ZIP_PATH), String[].class));
        assertEquals(2, paths.size());
        assertEquals(true, paths.containsAll(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())));

        // the last tab (其它) holds the PDFs outside the WeChat, QQ and browser folders
        activity.fileListFragment.viewPager.setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        List<FileBean> others = ((AllFileV2Frament) activity.fileListFragment.fragments.get(4)).files;
        assertEquals(1, others.size());
        // Only Documents/a.pdf is expected here; Download/b.pdf is left out of this tab.
        assertEquals(a.getAbsolutePath(), others.get(0).getPath());
    }

    @Test
    public void recreatedTabsKeepTheirFileType() {
        PdfSelectActivity activity = Robolectric.buildActivity(PdfSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PdfSelectActivity.class)).setup().recreate().get();
        ShadowLooper.idleMainLooper();

        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments of other types are skipped, and if none is a FileTabListFragment the loop
            // asserts nothing.
            if (f instanceof FileTabListFragment) assertEquals(13, ((FileTabListFragment) f).fileType);
        }
    }
}

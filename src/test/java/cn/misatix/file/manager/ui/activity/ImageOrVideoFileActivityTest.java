/*
 * Robolectric tests for ImageOrVideoFileActivity, built from createArguments with a source number.
 * Source 5 gives a picture grid backed by ImgOrVideoAdapter, while sources 2 and 3 give lists
 * backed by FileManagerV2Adapter. Files are written under the emulated external storage before the
 * activity is built, and because both Rx schedulers are set to trampoline, the scan has filled the
 * adapter by the time setup() returns. The grid tests read rows as itemType:name strings, where
 * type 3 rows are date headers and type 2 rows are pictures. They then select a picture, hand it
 * to the zip screen through the next started intent, and delete it through the activity's
 * presenter.
 */
package cn.misatix.file.manager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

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
import java.util.GregorianCalendar;
import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zipviewer.R;
import cn.misatix.file.manager.ui.adapter.FileManagerV2Adapter;
import cn.misatix.file.manager.ui.adapter.ImgOrVideoAdapter;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The home screen's 图片 tile: the phone's pictures in a grid, one date header a day; the selection handed to the zip screen and deleted. The 音频 and 文档 tiles list their own files. */
@RunWith(RobolectricTestRunner.class)
public class ImageOrVideoFileActivityTest {

    @Before
    public void setUp() {
        // Trampoline keeps the picture scan on the test thread, so the adapter is populated as
        // soon as setup() returns.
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
     * Writes a real 4x4 bitmap so the file decodes as an image, then sets its modification time to
     * noon on the given day. Here m is 1-based and turned into Calendar's 0-based month, so (2024,
     * 3, 5) becomes March 5, 2024.
     */
    private static File image(File dir, String name, Bitmap.CompressFormat format, int y, int m, int d) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        file.setLastModified(new GregorianCalendar(y, m - 1, d, 12, 0).getTimeInMillis());
        return file;
    }

    @Test
    public void listsPicturesByDateAndDeletesTheSelected() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // Two pictures share March 5 and one is on March 1, which gives two date groups.
        File older = image(camera, "a.png", Bitmap.CompressFormat.PNG, 2024, 3, 1);
        File newer1 = image(camera, "b.jpg", Bitmap.CompressFormat.JPEG, 2024, 3, 5);
        File newer2 = image(camera, "c.png", Bitmap.CompressFormat.PNG, 2024, 3, 5);

        Intent intent = new Intent().putExtras(ImageOrVideoFileActivity.createArguments(5, false));
        ImageOrVideoFileActivity activity = Robolectric.buildActivity(ImageOrVideoFileActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_file);
        ImgOrVideoAdapter adapter = (ImgOrVideoAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (FileBean bean : adapter.getData()) rows.add(bean.getItemType() + ":" + bean.getName());
        // Five rows in total: two date headers plus three pictures.
        assertEquals(rows.toString(), 5, rows.size());
        // The newer day comes first, with its header placed before its pictures.
        assertEquals("3:2024-03-05", rows.get(0));
        // Order within a day is not asserted, only that both pictures sit between the two headers.
        assertTrue(rows.toString(), rows.subList(1, 3).contains("2:b.jpg") && rows.subList(1, 3).contains("2:c.png"));
        // The older day's header is fourth, followed by its only picture.
        assertEquals("3:2024-03-01", rows.get(3));
        assertEquals("2:a.png", rows.get(4));

        // the screen opens in select mode: tap the older picture
        list.measure(0, 0);
        // Measuring and laying out make the RecyclerView create view holders; without them
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 1920);
        // Position 4 is a.png, the only picture under the March 1 header.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The nav bar counter shows how many items are selected.
        assertEquals("1", ((android.widget.TextView) activity.findViewById(R.id.tv_nav_selec_text)).getText().toString());
        // the selection goes on to the zip screen, and the bar's delete (presenter.deleteFiles) removes it from disk and the grid
        activity.findViewById(R.id.tv_zip_compress).performClick();
        // The zip button starts another activity, whose intent carries the selected paths as a
        // JSON string array under key_zip_path.
        Intent next = shadowOf(activity).getNextStartedActivity();
        List<String> selected = com.blankj.utilcode.util.GsonUtils.fromJson(next.getStringExtra("key_zip_path"),
                new com.google.gson.reflect.TypeToken<List<String>>() {}.getType());
        assertEquals(java.util.Collections.singletonList(older.getAbsolutePath()), selected);
        // Deletion is driven through the presenter directly, using the same list the zip screen
        // received.
        activity.presenter.deleteFiles(selected);

        // Only the selected file goes; the two pictures dated March 5 must stay on disk.
        assertFalse(older.exists());
        assertTrue(newer1.exists());
        assertTrue(newer2.exists());
        // and it leaves the grid
        rows.clear();
        // Rebuilt from the same adapter instance, so the check sees whatever the presenter did to
        // the grid's data after deleting.
        for (FileBean bean : adapter.getData()) rows.add(bean.getItemType() + ":" + bean.getName());
        assertFalse(rows.toString(), rows.contains("2:a.png"));
    }

    @Test
    public void aSourceTabFiltersAndADeletedPictureLeavesTheGrid() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // A picture outside DCIM/Camera, in Pictures/WeiXin, gives the ll_qq tab something to keep
        // while a.png is filtered out.
        File weixin = new File(Environment.getExternalStorageDirectory(), "Pictures/WeiXin");
        camera.mkdirs();
        weixin.mkdirs();
        image(camera, "a.png", Bitmap.CompressFormat.PNG, 2024, 3, 1);
        File chat = image(weixin, "w.png", Bitmap.CompressFormat.PNG, 2024, 3, 5);

        // Source 5 again, so the grid holds both pictures under their own date headers before any
        // tab is tapped.
        Intent intent = new Intent().putExtras(ImageOrVideoFileActivity.createArguments(5, false));
        ImageOrVideoFileActivity activity = Robolectric.buildActivity(ImageOrVideoFileActivity.class, intent).setup().get();
        ImgOrVideoAdapter adapter = (ImgOrVideoAdapter) ((RecyclerView) activity.findViewById(R.id.rv_file)).getAdapter();

        // the WeChat tab lists its picture only, 全部 brings the other one back
        tapLater(activity, R.id.ll_qq);
        // pictures() keeps only type 2 rows, so date headers do not affect these comparisons.
        assertEquals("[w.png]", pictures(adapter).toString());
        tapLater(activity, R.id.ll_all);
        assertEquals("[a.png, w.png]", pictures(adapter).toString());

        // deleted from the WeChat tab, the picture leaves the grid
        tapLater(activity, R.id.ll_qq);
        // The tab is still on ll_qq during the delete, so the grid checked afterwards is the
        // filtered one.
        activity.presenter.deleteFiles(new ArrayList<>(java.util.Collections.singletonList(chat.getAbsolutePath())));
        assertFalse(chat.exists());
        assertFalse(pictures(adapter).toString(), pictures(adapter).contains("w.png"));
    }

    /** Taps a view a second after the last tap, past the screen's guard against repeated taps. */
    private static void tapLater(ImageOrVideoFileActivity activity, int id) throws InterruptedException {
        // Sleeps the test thread itself, so each call adds 400 ms of real time to the test.
        Thread.sleep(400);
        activity.findViewById(id).performClick();
    }

    /** The picture rows the grid shows, sorted. */
    private static List<String> pictures(ImgOrVideoAdapter adapter) {
        List<String> names = new ArrayList<>();
        // Type 2 marks picture rows; date header rows are dropped.
        for (FileBean bean : adapter.getData()) if (bean.getItemType() == 2) names.add(bean.getName());
        // Sorting makes the expected strings independent of grid order; for example, [a.png,
        // w.png] comes out the same whichever day comes first.
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void audioAndDocumentTilesListTheirFiles() throws Exception {
        // Two audio files and three documents, each a single byte, since only the names are
        // compared.
        for (String path : new String[]{"Music/song.mp3", "Music/tune.wav", "Docs/report.pdf", "Docs/x.doc", "Docs/slides.pptx"}) {
            File file = new File(Environment.getExternalStorageDirectory(), path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(1);
            }
        }
        // Source 2 is expected to list just the two audio files and source 3 just the three
        // documents, each sorted by name.
        assertEquals("[song.mp3, tune.wav]", listed(2));
        assertEquals("[report.pdf, slides.pptx, x.doc]", listed(3));
    }

    /** The names that the tile of that source lists, sorted. */
    private static String listed(int source) {
        // Each call builds a fresh activity for the given source.
        Intent intent = new Intent().putExtras(ImageOrVideoFileActivity.createArguments(source, false));
        ImageOrVideoFileActivity activity = Robolectric.buildActivity(ImageOrVideoFileActivity.class, intent).setup().get();
        List<String> names = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.rv_file);
        // These sources use FileManagerV2Adapter rather than the grid's ImgOrVideoAdapter, which
        // is why the cast differs from the picture tests.
        for (FileBean bean : ((FileManagerV2Adapter) list.getAdapter()).getData()) names.add(bean.getName());
        java.util.Collections.sort(names);
        return names.toString();
    }
}

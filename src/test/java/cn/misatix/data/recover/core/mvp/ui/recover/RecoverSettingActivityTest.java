/*
 * Checks that the minimum picture size typed on the recover settings screen reaches both
 * SettingsReader and the image scan DAO. It then builds a folder tree with a small picture, a
 * large nested picture and a tiny text file, and runs FileScanViewModel over it for image and
 * document types. The scan should keep the large picture and the text file, drop the small
 * picture, and report its states starting with START_SCAN and ending with END_SCAN.
 */
package cn.misatix.data.recover.core.mvp.ui.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.fileops.SettingsReader;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zipviewer.R;
import cn.misatix.data.recover.core.recover.dao.ImageScanDataDao;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.viewmodel.FileScanViewModel;
import constant.FileTypes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecoverSettingActivityTest {

    /**
     * Creates the folder if needed and writes size zero bytes, so only the name and length of the
     * file matter to the scan.
     */
    private static File make(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void theMinimumPictureSizeKeepsSmallPicturesOutOfTheScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecoverSettingActivity activity = Robolectric.buildActivity(RecoverSettingActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_pic_size)).setText("200");
        assertEquals(200L, SettingsReader.getPicMinSize());
        // The settings keep kilobytes while the DAO works in bytes: 200 becomes 200 × 1024 =
        // 204800.
        assertEquals(200L * 1024, ImageScanDataDao.getInstance(app).getPicMinSize());

        File root = new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mm/MicroMsg");
        // At 100 KB this picture is below the 200 KB minimum and should not appear in the results.
        make(new File(root, "image2"), "small.jpg", 100 * 1024);
        File big = make(new File(root, "image2/ab"), "big.jpg", 300 * 1024);
        // A 10-byte text file is still expected, showing that the minimum size applies to pictures
        // and not to documents.
        File doc = make(new File(root, "Download"), "notes.txt", 10);

        FileScanViewModel viewModel = new FileScanViewModel.ImageInfoFactory(app).create(FileScanViewModel.class);
        List<ImageScan.ImageScanState> states = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every emitted state is recorded in order for
        // the checks at the end.
        viewModel.getScanLiveData().observeForever(scan -> states.add(scan.getState()));
        viewModel.initialize();
        List<String> types = new ArrayList<>(Arrays.asList(FileTypes.FILE_IMAGE_CON));
        types.addAll(Arrays.asList(FileTypes.FILE_DOCUMENT_CON));
        viewModel.setTypes(types);
        viewModel.scanPaths(Arrays.asList(root.getAbsolutePath()));
        viewModel.startScanning();
        // Waits at most 200 rounds of 10 ms, about 2 s, idling the main looper so posted LiveData
        // updates get delivered.
        for (int i = 0; i < 200 && !viewModel.isFinished(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        List<String> found = new ArrayList<>();
        for (FileSelectBean bean : viewModel.getFiles()) {
            found.add(bean.getFile().getName());
        }
        // Sorting by natural order makes the comparison independent of the scan order; "big.jpg"
        // sorts before "notes.txt".
        found.sort(null);
        assertEquals(Arrays.asList(big.getName(), doc.getName()), found);
        assertEquals(ImageScan.ImageScanState.START_SCAN, states.get(0));
        assertEquals(ImageScan.ImageScanState.END_SCAN, states.get(states.size() - 1));
        assertTrue(states.contains(ImageScan.ImageScanState.CHANGE));
    }
}

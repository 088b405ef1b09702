// Stand-in for the gallery picker's screen: returns at once the files listed in the system
// property picker.files that exist and match the asked type (1 images, 2 videos, 0 any), up to
// the asked count; with none, the pick is cancelled.
package picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.luck.picture.lib.entity.LocalMedia;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class PhotoPickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mime = getIntent().getIntExtra(PhotoPicker.EXTRA_MIME, 0);
        int max = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX, Integer.MAX_VALUE);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String path : System.getProperty("picker.files", "").split(",")) {
            if (picked.size() >= max) break;
            if (!path.isEmpty() && new File(path).isFile() && matches(path, mime)) picked.add(new LocalMedia(path));
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PhotoPicker.EXTRA_RESULT, picked));
        }
        finish();
    }

    private static boolean matches(String path, int mime) {
        String name = path.toLowerCase(Locale.ROOT);
        boolean image = name.matches(".*\\.(jpg|jpeg|png|webp|gif|bmp|heic)$");
        boolean video = name.matches(".*\\.(mp4|3gp|mkv|mov|avi|webm)$");
        return mime == 1 ? image : mime == 2 ? video : image || video;
    }
}

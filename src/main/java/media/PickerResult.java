package media;

import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import picker.PhotoPicker;

/**
 * Reads the files that the gallery picker handed back in onActivityResult.
 */
public class PickerResult {

    public static List<LocalMedia> obtainMediaList(Intent data) {
        return PhotoPicker.obtainSelectedMedia(data);
    }
}

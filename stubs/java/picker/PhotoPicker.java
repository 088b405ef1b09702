// Stand-in for the device's gallery picker (the PictureSelector library): it shows no gallery and
// returns the files that the run gives it, listed in the system property picker.files
// (comma-separated paths), through PhotoPickerActivity and onActivityResult as the real picker does.
package picker;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.luck.picture.lib.entity.LocalMedia;
import java.util.ArrayList;
import java.util.List;

public class PhotoPicker {
    static final String EXTRA_MIME = "picker_mime";
    static final String EXTRA_MAX = "picker_max";
    static final String EXTRA_RESULT = "picker_result";

    private final Activity activity;
    private final Fragment fragment;
    private int mimeType;
    private int maxSelect = Integer.MAX_VALUE;

    private PhotoPicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PhotoPicker create(Activity activity) {
        return new PhotoPicker(activity, null);
    }

    public static PhotoPicker create(Fragment fragment) {
        return new PhotoPicker(fragment.getActivity(), fragment);
    }

    /** The files picked, from the result of forResult. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainSelectedMedia(Intent data) {
        Object result = data == null ? null : data.getSerializableExtra(EXTRA_RESULT);
        return result == null ? new ArrayList<>() : (List<LocalMedia>) result;
    }

    public PhotoPicker openGallery(int mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    /**
     * This and the settings below it return the builder and keep nothing, so only the media type
     * and the count reach PhotoPickerActivity, whereas the real gallery picker builds its screen
     * from them.
     */
    public PhotoPicker imageEngine(Object engine) {
        return this;
    }

    public PhotoPicker showCamera(boolean show) {
        return this;
    }

    public PhotoPicker compress(boolean compress) {
        return this;
    }

    public PhotoPicker maxSelect(int max) {
        this.maxSelect = max;
        return this;
    }

    public PhotoPicker spanCount(int count) {
        return this;
    }

    public PhotoPicker selectionMode(int mode) {
        return this;
    }

    public PhotoPicker withPermissions(String... permissions) {
        return this;
    }

    public PhotoPicker pageStrategy(boolean paging, int pageSize, boolean skipCheck) {
        return this;
    }

    public PhotoPicker maxSelectMask(boolean mask) {
        return this;
    }

    public PhotoPicker showGif(boolean show) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class)
                .putExtra(EXTRA_MIME, mimeType)
                .putExtra(EXTRA_MAX, maxSelect);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

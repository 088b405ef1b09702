package picker;

import android.app.Activity;

import options.PickerOptions;

/**
 * Opens the gallery picker for images (up to a count) or videos; the result comes back to the
 * activity's onActivityResult under the request code.
 */
public class MediaPickerLauncher {

    public static void pickImages(Activity activity, int requestCode, int maxCount,
                                  PickerOptions primary, PickerOptions secondary) {
        PhotoPicker.create(activity).openGallery(1).maxSelect(maxCount).forResult(requestCode);
    }

    public static void pickVideo(Activity activity, int requestCode, int maxCount) {
        PhotoPicker.create(activity).openGallery(2).maxSelect(maxCount).forResult(requestCode);
    }
}

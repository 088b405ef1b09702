package exif;

import java.util.List;

import ui.BaseView;

/**
 * The EXIF screen (ClearExifInfoActivity) and its presenter.
 */
public interface ClearExifInfoContract {

    interface ExifView extends BaseView {
        void hideProgressDialog();

        void onClearFinished(List<String> clearedPaths);

        void showToast(String msg);
    }
}

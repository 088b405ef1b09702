package contract;

import ui.BaseView;

/**
 * The picture format screen (PicFormatActivity) and ImageConvertPresenter.
 */
public interface ImageConvertContract {

    interface View extends BaseView {
        /**
         * The converted picture at newPath is ready: make it known to the album and show it.
         */
        void showInAlbum(String newPath);
    }
}

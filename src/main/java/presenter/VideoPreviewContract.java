package presenter;

import ui.BaseView;

/**
 * The video preview as its presenter sees it.
 */
public interface VideoPreviewContract {

    interface View extends BaseView {
        /** The video is gone (deleted): leave the screen. */
        void onFinish();

        void onFeedbackSent();

        /** The video was copied to recoverPath. */
        void onRecoverSuccess(String recoverPath);
    }
}

package contract;

import ui.BaseView;

/**
 * The picture preview as its presenter sees it.
 */
public interface RecoverContract {

    interface View extends BaseView {
        /** The picture is gone (deleted): leave the screen. */
        void onExit();

        void showThanksToast();

        /** The picture was written to destFile. */
        void onRecoverSuccess(String destFile);
    }
}

package contract;


import ui.BaseView;

/**
 * The unzip confirm screen and its presenter.
 */
public interface UnzipContract {

    interface View extends BaseView {

        /** The archive needs a password (flag: asked for the first time, false after a wrong one). */
        void requestPassword(String path, boolean flag, String outPath);

        /** A batch ended: how many archives came out and how many failed. */
        void onUnzipResult(int success, int fail);

        void onUnzipSuccess();

        void onUnzipFailure(String path, String error);

        void onWatchVideoResult(int event);

        void showRegisteReadWritePermissionSucc(android.view.View view);

        void onFreeUseCheck();

        void onVipCheck();
    }
}

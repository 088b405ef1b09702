/*
 * Defines the callbacks that the video compression screen receives from VideoCompressPresenter:
 * one CompressResult on success, plus wheel dialog and toast updates.
 */
package mvp;

import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import ui.BaseView;

/**
 * The video compression screen (VideoCompressActivity) and its presenter.
 */
public interface VideoCompressContract {

    interface CompressView extends BaseView {
        void initEvent();

        void onInsertAdFinished(int type);

        void onCompressSuccess(CompressResult result);

        void onVipStatusChanged();

        void showWheelProgressDialog(int progress, String msg);

        void closeWheelProgressDialog();

        void showToast(String msg);
    }
}

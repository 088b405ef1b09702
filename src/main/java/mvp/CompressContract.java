/*
 * Defines the callbacks that the multi-photo compression screen receives from CompressPresenter:
 * progress counts, the list of results, and the wheel dialog and toast updates.
 */
package mvp;

import java.util.List;

import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import ui.BaseView;

/**
 * The photo compression screens (AiMultiCompressActivity) and their presenter.
 */
public interface CompressContract {

    interface CompressView extends BaseView {
        /**
         * Counts are photos done and photos in total, not a percentage; the presenter computes the
         * percentage separately for the dialog.
         */
        void onPageProgress(int curProgress, int totalProgress);

        void onCompressSuccess(List<CompressResult> lsCompress);

        void onCompressFinished(List<CompressResult> lsCompress);

        void onAdFinished(int type);

        void refreshRemainCount();

        void showWheelProgressDialog(int progress, String msg);

        void closeWheelProgressDialog();

        void showToast(String msg);
    }
}

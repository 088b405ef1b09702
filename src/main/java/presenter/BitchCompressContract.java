/*
 * Declares the callbacks the batch compression presenter uses to drive its screen: status changes,
 * per-file progress, the wheel dialog and toasts, and the final results, which are reported as
 * either success or error.
 */
package presenter;

import java.util.List;

import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import ui.BaseView;

/**
 * The batch photo compression screen (AiBitchCompressActivity) and its presenter.
 */
public interface BitchCompressContract {

    interface View extends BaseView {
        void onCompressSuccess(List<CompressResult> successResults);

        void onCompressError();

        void onProgressChanged2(int current, int total);

        void onStatusChanged(int status);

        void onResultsReady(List<CompressResult> compressResults);

        void showWheelProgressDialog(int progress, String msg);

        void closeWheelProgressDialog();

        void showToast(String msg);
    }
}

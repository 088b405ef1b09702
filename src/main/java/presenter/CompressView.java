/*
 * Declares the callbacks of the single photo compression screen: progress against a maximum, mode
 * changes, closing the loading and progress dialogs, and either the result page or the failed
 * list.
 */
package presenter;

import java.util.List;

import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import ui.BaseView;

/**
 * The single photo compression screen (AiSingleCompressActivity), served by mvp.CompressPresenter.
 */
public interface CompressView {

    interface Callback extends BaseView {
        void onCompressFailed(List<CompressResult> errorList);

        void onDismissLoading();

        void onCompressProgress(int progress, int max);

        void openResultPage(List<CompressResult> result);

        void onModeChanged(int mode);

        void closeWheelProgressDialog();
    }
}

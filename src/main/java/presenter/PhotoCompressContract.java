/*
 * Callbacks the compress presenter makes on its screen: progress, new size, results, an empty or
 * finished notice, and toasts.
 */
package presenter;

import java.util.List;

import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import ui.BaseView;

/**
 * The photo size screen (PhotoSizeCompressActivity) and its presenter.
 */
public interface PhotoCompressContract {

    interface CompressView extends BaseView {
        /**
         * The percent is the presenter's done * 100 / total, in the range 0 to 100.
         */
        void onProgressUpdate(int progress);

        void onPhotoSizeChanged(int width, int height);

        void onCompressResult(List<CompressResult> results);

        void onCompressFinished(List<CompressResult> list);

        void onDataEmpty();

        void showToast(String msg);
    }
}

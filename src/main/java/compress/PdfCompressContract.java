package compress;

import ui.BaseView;

/**
 * The PDF compression screen (PdfCompressActivity).
 */
public interface PdfCompressContract {

    interface CompressView extends BaseView {
        /**
         * The insert ad of the given type has closed.
         */
        void onInsertAdFinish(int type);
    }
}

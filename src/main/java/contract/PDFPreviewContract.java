package contract;

import ui.BaseView;

/**
 * The PDF preview screen as its presenter sees it.
 */
public interface PDFPreviewContract {

    interface PreviewView extends BaseView {
        /** The PDF was saved to targetPath. */
        void onSaveComplete(String targetPath);

        void refreshAfterLogin();

        /** Open the file in another app. */
        void openFile(String file);

        /** A copy with the watermark is ready at coverPath. */
        void onWatermarkReady(String coverPath);

        /** A copy without the logo is ready at noLogoPath. */
        void onLogoReady(String noLogoPath);
    }
}

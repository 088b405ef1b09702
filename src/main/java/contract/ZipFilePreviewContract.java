package contract;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import ui.BaseView;

/**
 * The screen that browses an archive extracted to a temporary folder.
 */
public interface ZipFilePreviewContract {

    interface PreviewView extends BaseView {

        void showFileList(List<FileBean> list);

        /** Every file and folder below the folder asked for; folder paths end with a separator. */
        void onFileListLoaded(List<FileBean> list);

        void checkPraiseDialog();
    }
}

/*
 * Declares the views for picking files to compress. SelectView builds on PermissionContract.View
 * and sends its selection callback to showZipFileSelect. View2 is a separate scanned-document list
 * whose callbacks are all abstract. Presenter declares no methods.
 */
package contract;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import ui.BaseView;

/**
 * 选文件去压缩（文档、PDF）：勾选的文件逐个报给页面。
 */
public interface FileSelectContract {

    /** PDF 选择页：存储权限 + 勾选变化。 */
    interface SelectView extends PermissionContract.View {
        void showZipFileSelect(String path, boolean isCheck);

        @Override
        default void updateFileSelection(String path, boolean isSelect) {
            // This override replaces the no-op default inherited from PermissionContract.View, so
            // selection changes reach showZipFileSelect.
            showZipFileSelect(path, isSelect);
        }
    }

    /** 扫描文档的列表。 */
    interface View2 extends BaseView {
        void showGetFiles(List<FileBean> files);

        void showScannedFile(FileBean file);

        void updateFileSelect(String path, boolean isSelect);
    }

    interface Presenter {
    }
}

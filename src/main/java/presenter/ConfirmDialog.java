/*
 * Declares what the scan-result screen must answer to. This covers loaded files and images, scan
 * start and cancel, and selection changes and counts. It also covers the outcomes of recover,
 * delete, share, copy and move, the storage-permission outcome, and sign-in and ad prompts.
 * FileOperationPresenter drives the recover, delete, copy, move, count and permission callbacks
 * among these.
 */
package presenter;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import ui.BaseView;

/**
 * The scan-result screen as FileOperationPresenter sees it.
 */
public interface ConfirmDialog {

    interface InputPasswordDialog extends BaseView {
        void onFilesLoaded(List<FileSelectBean> files);

        void onImagesLoaded(List<ImageInfo> images);

        void onScanStart();

        void onScanCancelled();

        void onFilesSelected(List<FileSelectBean> selectList);

        void onFilesRemoved(List<FileSelectBean> selectList);

        void onFilesConfirmed(List<FileSelectBean> selectList);

        void onTotalChanged(int total);

        void onCountChanged(int num);

        void onItemsAdded(List<FileSelectBean> select);

        void onItemsUpdated(List<FileSelectBean> select);

        /** Files that no longer exist where the scan found them (deleted or moved). */
        void removeFilesByPath(List<String> path);

        /**
         * opType is the code handleOperation received: 1 for recover or export, 2 for delete, 3
         * for share.
         */
        void onOperationResult(List<FileSelectBean> select, int opType);

        void onRecoverStart();

        void onRecoverFinished();

        /** total files were copied out. */
        void onRecoverDone(int total);

        void onFreeExportCount(int watchAdFreeExportNum);

        void onAdHint(String hint, int adLocation);

        void onFileOpened(String filepath);

        void showMoveFiles(List<String> filePaths);

        void showCopyFiles(List<String> filePaths);

        void showDelFile();

        void showTmpUnZipSuc(String path, String unZipFilePath, boolean isNeedPsd);

        void showNeedPsd(String path);

        void onPermissionGranted();

        void onLoginRequired();

        void onPermissionDenied();
    }
}

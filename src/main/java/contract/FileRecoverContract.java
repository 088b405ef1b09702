/*
 * Declares the archive list view and its presenter. The view mixes abstract callbacks with four
 * defaults, three of which forward the presenter's names to the view's own methods: showProgress
 * to showLoadingDialog4, dismissProgress to dismissLoadingDialog2, and showFilterFiles to
 * showFileList. The presenter covers the storage permission, loading by source, filtering and
 * sorting, the selected count, and copy, move and delete.
 */
package contract;

import android.view.View;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import ui.BaseView;

/**
 * The archive list (SelectFileNewActivity) and its presenter (app.files2.FileManagePresenter).
 */
public interface FileRecoverContract {

    interface FileRecoverContractView extends BaseView {
        void showLoadingDialog4();

        void dismissLoadingDialog2();

        void showSelectedCount(Integer count);

        /** The archives that the source tab, filter and sort leave. */
        void showFileList(List<FileBean> infos);

        void onFilesLoaded(List<FileBean> infos);

        void showCopyFiles(List<String> copypath);

        void showMoveFiles(List<String> movepath);

        void showDelFile();

        void showGetFiles(List<FileBean> fileBeans);

        void showRegisteReadWritePermissionErro(View view);

        void showRegisteReadWritePermissionSucc(View view);

        // The presenter's names for the same calls.

        default void showProgress() {
            // Because this forwards, overriding showLoadingDialog4 also changes what showProgress
            // displays.
            showLoadingDialog4();
        }

        default void dismissProgress() {
            dismissLoadingDialog2();
        }

        default void showFilterFiles(List<FileBean> infos) {
            // Filtered results end up in the same display as a direct showFileList, so the view
            // shows both kinds of list the same way.
            showFileList(infos);
        }

        /**
         * This body is empty, so any selection list the presenter pushes is dropped unless the
         * screen overrides it.
         */
        default void showSelectedFiles(List<FileBean> infos) {
        }
    }

    interface Presenter {
        void onStoragePermissionClick(View anchorView);

        void showPermissionHint(View anchorView);

        void reloadFiles(int diskheadindex);

        /**
         * The time and size bounds come as long min/max pairs. Sort type, format, title flag,
         * source, filter origin and keyword are passed alongside them in one call.
         */
        void applyFilter(List<FileBean> waitFilterFileBeanList, int sorttype, long timemin, long timemax, long sizemin,
                         long sizemax, String fileForamt, boolean addTitle, int sourceType, int fromFilter, String keyword);

        void loadFilesFromSource(int diskheadindex, boolean isOnlySDfile);

        void copyFiles(List<String> selecList, String filepath);

        void updateSelectedCount(List<FileBean> fileBeanList);

        /**
         * Removing selected files works on beans plus a tab index, while deleteFiles works on path
         * strings.
         */
        void removeSelectedFiles(List<FileBean> waitDeleteFileBeanList, int fileRecoverTab);

        void deleteFiles(List<String> selecList);

        void moveFiles(List<String> selecList, String filepath);
    }
}

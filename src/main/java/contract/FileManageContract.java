/*
 * Declares the picture, video and document list view, plus a separate listener for the three file
 * operations. Every FileManageView callback is a default that does nothing, so a screen implements
 * only what it displays. FileOperationListener has no view attached, so any object can carry out
 * delete, copy and move on paths.
 */
package contract;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FolderBean;
import ui.BaseView;

/**
 * 图片/视频/文档列表（按文件夹、来源筛选）与复制/移动/删除。
 */
public interface FileManageContract {

    interface FileManageView extends BaseView {
        default void showGetFiles(List<FileBean> list) {
        }

        default void showGetFolders(List<FolderBean> folders) {
        }

        default void showFilteredFiles(List<FileBean> list) {
        }

        default void showDelFile() {
        }

        default void showCopyFiles(List<String> files) {
        }

        default void showMoveFiles(List<String> files) {
        }

        /**
         * The Android view type is written out in full because this file imports no View.
         */
        default void showRegisteReadWritePermissionSucc(android.view.View view) {
        }

        default void refreshServiceConfig() {
        }

        default void refreshImportedFiles() {
        }

        default void setEditMode(boolean edit) {
        }

        default void updateSelectNum(int num) {
        }
    }

    /**
     * Delete takes only paths; copy and move also take the target folder.
     */
    interface FileOperationListener {
        void deleteFiles(List<String> paths);

        void copyFiles(List<String> paths, String targetDir);

        void moveFiles(List<String> paths, String targetDir);
    }
}

/*
 * Declares the copy, move and delete view for the category list tabs. Four view methods are
 * abstract: the three operation results and the permission success. The other twelve are defaults
 * that do nothing, so a tab implements only the ones it reacts to. IView adds nothing, and
 * Presenter lists the three operations.
 */
package contract;

import java.util.List;

import ui.BaseView;

/**
 * 分类列表页（页签）的复制/移动/删除与存储权限。
 */
public interface FileOperateContract {

    interface View extends BaseView {
        void showDelFile();

        void showCopyFiles(List<String> files);

        void showMoveFiles(List<String> files);

        void showRegisteReadWritePermissionSucc(android.view.View view);

        default void refreshServiceConfig() {
        }

        default void refreshImportFiles() {
        }

        default void setEditMode(boolean edit) {
        }

        default void updateSelectNum(int num) {
        }

        default void onItemPositionChanged(int position) {
        }

        default void onSelectAllChanged(boolean isSelectAll) {
        }

        /**
         * The start, progress and finish callbacks are separate defaults, so a view that shows
         * progress has to override each one it needs; any it skips are dropped.
         */
        default void onOperationStart() {
        }

        default void onOperationFinish() {
        }

        default void onFilesChanged() {
        }

        default void onProgress(int value) {
        }

        default void onRefresh() {
        }

        default void onToggle(boolean enabled) {
        }
    }

    /** 页签片段用的同一视图。 */
    interface IView extends View {
    }

    interface Presenter {
        void moveFiles(List<String> paths, String targetDir);

        void copyFiles(List<String> paths, String targetDir);

        /**
         * Delete needs no target folder, while move and copy do.
         */
        void deleteFiles(List<String> paths);
    }
}

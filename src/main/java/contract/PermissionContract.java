/*
 * Declares the storage permission and cross-tab selection contract for screens that pick files to
 * compress. View gives three defaults that do nothing. PermissionView turns the selection default
 * into the abstract onFileSelectChanged. Presenter reacts to a click on the permission control and
 * receives the clicked view.
 */
package contract;

import ui.BaseView;

/**
 * 选择文件去压缩的页面：存储权限与跨页签的选中同步。
 */
public interface PermissionContract {

    interface View extends BaseView {
        default void showRegisteReadWritePermissionSucc(android.view.View view) {
        }

        default void showRegisteReadWritePermissionErro(android.view.View view) {
        }

        default void updateFileSelection(String path, boolean isSelect) {
        }
    }

    interface PermissionView extends View {
        /** 压缩选文件页：勾选变化（ZipFileSelectEvent）记进已选列表。 */
        void onFileSelectChanged(String path, boolean selected);

        @Override
        default void updateFileSelection(String path, boolean isSelect) {
            // This override means a PermissionView cannot leave selection changes unhandled: every
            // one is passed to onFileSelectChanged.
            onFileSelectChanged(path, isSelect);
        }
    }

    interface Presenter {
        void onReadWritePermissionClick(android.view.View view);
    }
}

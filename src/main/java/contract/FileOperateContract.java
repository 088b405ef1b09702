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

        void refreshServiceConfig();

        void refreshImportFiles();

        void setEditMode(boolean edit);

        void updateSelectNum(int num);
    }

    /** 页签片段用的同一视图。 */
    interface IView extends View {
    }

    interface Presenter {
        void moveFiles(List<String> paths, String targetDir);

        void copyFiles(List<String> paths, String targetDir);

        void deleteFiles(List<String> paths);
    }
}

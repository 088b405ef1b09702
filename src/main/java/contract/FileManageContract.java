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
        void showGetFiles(List<FileBean> list);

        void showGetFolders(List<FolderBean> folders);

        void showFilteredFiles(List<FileBean> list);

        void showDelFile();

        void showCopyFiles(List<String> files);

        void showMoveFiles(List<String> files);

        void showRegisteReadWritePermissionSucc(android.view.View view);

        void refreshServiceConfig();

        void refreshImportedFiles();

        void setEditMode(boolean edit);

        void updateSelectNum(int num);
    }

    interface FileOperationListener {
        void deleteFiles(List<String> paths);

        void copyFiles(List<String> paths, String targetDir);

        void moveFiles(List<String> paths, String targetDir);
    }
}

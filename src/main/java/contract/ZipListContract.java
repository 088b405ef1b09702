/*
 * Splits the extraction-output list into a view and a presenter. The presenter lists a folder,
 * opens an archive for preview, copies, moves or deletes paths, and checks read/write permission.
 * Results come back through the matching show callbacks on the view.
 */
package contract;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import ui.BaseView;

/**
 * 解压列表页（解压输出文件夹）与它的 presenter：列目录、复制/移动/删除、压缩包预览、读写权限。
 */
public interface ZipListContract {

    interface FileListView extends BaseView {

        /** 页签显示（true）或隐藏（false）。 */
        default void onVisibilityChanged(boolean isVisibleToUser) {
        }

        /**
         * Has an empty default, like onVisibilityChanged, so implementers can ignore it.
         */
        default void startRequest() {
        }

        void showFileList(List<FileBean> list);

        void showMoveFiles(List<String> list);

        void showCopyFiles(List<String> list);

        void showDelFile();

        void showRegisteReadWritePermissionSucc(android.view.View view);

        void showRegisteReadWritePermissionErro(android.view.View view);

        void showTmpUnZipSuc(String zipPath, String tmpUnzipPath, boolean needPsd);
    }

    /**
     * Does not extend BasePresenter, so attaching and detaching the view are not part of this
     * contract.
     */
    interface Presenter {
        void loadFiles(java.io.File folder);

        /**
         * Takes the archive path and a class name, both passed through as given.
         */
        void openArchive(String zipPath, String unzipClassname);

        void checkReadWritePermission(android.view.View view);

        void copyFiles(List<String> paths, String targetDir);

        void moveFiles(List<String> paths, String targetDir);

        void deleteFiles(List<String> paths);
    }
}

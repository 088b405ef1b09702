/*
 * Declares the file manager's view and presenter. All six View methods are abstract, so every
 * implementer has to supply each one. IView adds nothing. The presenter scans a directory given as
 * a File, while copy and move take the target as a path string.
 */
package contract;

import java.io.File;
import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import ui.BaseView;

/**
 * 文件管理（浏览存储、复制/移动/删除、压缩包预览）的 V 与 P。
 */
public interface FileManagerContract {

    interface View extends BaseView {
        void showFileList(List<FileBean> list);

        void showCopyFiles(List<String> files);

        void showMoveFiles(List<String> files);

        void showDelFile();

        void showNeedPsd(String zipPath);

        void showTmpUnZipSuc(String zipPath, String tmpUnZipPath, boolean isNeedPsd);
    }

    /** 本地存储页签（压缩选择器）用的同一视图。 */
    interface IView extends View {
    }

    interface Presenter {
        void scanFileList(File dir);

        void copyFiles(List<String> files, String targetPath);

        void moveFiles(List<String> files, String targetPath);

        void deleteFiles(List<String> files);

        void previewZip(String zipPath);

        /**
         * The second argument is a password, and it is passed along with the archive path.
         */
        void previewZipWithPath(String zipPath, String password);
    }
}

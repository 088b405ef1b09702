/*
 * Declares list views for files found by category. View can take a whole list, a single added file
 * or a removed path. FileListView adds defaults for archive passwords, temporary unzipping,
 * reloading and changed paths or files. Every callback is a default no-op, so each screen
 * overrides only what it uses. The presenter has a single call, loadFiles.
 */
package contract;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import ui.BaseView;

/**
 * 按类别查找的文件列表。两个列表页共用此名：逐个扫描出结果的（下载、视频、图片选择）与一次给出整页并能打开
 * 压缩包的（分类页签）；各自只接自己用到的回调。
 */
public interface FileListContract {

    interface View extends BaseView {
        default void showFileList(List<FileBean> list) {
        }

        /**
         * With addFile and removeFile, a list can change one entry at a time instead of being
         * replaced as a whole through showFileList.
         */
        default void addFile(FileBean bean) {
        }

        default void removeFile(String path) {
        }
    }

    /** 列表页签的视图。 */
    interface FileListView extends View {
        default void onFileListLoaded(List<FileBean> list) {
        }

        default void showNeedPsd(String zipPath) {
        }

        default void showTmpUnZipSuc(String zipPath, String tmpUnZipPath, boolean isNeedPsd) {
        }

        default void onPsdCheckResult(String path, boolean isSuc) {
        }

        default void onReload() {
        }

        default void onPathsUpdated(List<String> paths) {
        }

        default void onFileChanged(FileBean bean) {
        }
    }

    interface Presenter {
        void loadFiles(int type, int who);
    }
}

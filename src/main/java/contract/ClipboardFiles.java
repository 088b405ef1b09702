/*
 * Declares a file list of fixed sources with copy, move, delete and archive preview. Every View
 * callback is a default that does nothing, so a screen overrides only the ones it shows, and the
 * rest are silently dropped. FileListView adds nothing of its own. Presenter does not extend any
 * base presenter.
 */
package contract;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import ui.BaseView;

/**
 * 固定来源的文件列表（下载、视频、音频应用目录）与复制/移动/删除、压缩包预览。
 */
public interface ClipboardFiles {

    interface View extends BaseView {
        default void showMoveFiles(List<String> files) {
        }

        default void showCopyFiles(List<String> files) {
        }

        default void showDelFile() {
        }

        default void showTmpUnZipSuc(String zipPath, String tmpUnZipPath, boolean isNeedPsd) {
        }

        default void showNeedPsd(String zipPath) {
        }

        default void showFileList(List<FileBean> list) {
        }
    }

    interface FileListView extends View {
    }

    interface Presenter {
        void moveFiles(List<String> files, String path);

        void copyFiles(List<String> files, String path);

        void deleteFiles(List<String> files);

        void previewZip(String path);

        /**
         * The two preview calls differ only by the password argument. showTmpUnZipSuc reports back
         * the temporary unzip path together with the isNeedPsd flag.
         */
        void previewZipWithPassword(String path, String password);

        void loadFileList(int type);
    }
}

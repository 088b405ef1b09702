package contract;

import android.view.View;

import java.io.File;
import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import ui.BaseView;

/**
 * The list of a folder (compressed files, compressed pictures or videos) with copy, move, delete,
 * archive preview and the storage permission. The view callbacks are defaults: each screen
 * overrides the ones it shows.
 */
public interface FileContract {

    interface FileView extends BaseView {
        default void showFiles(List<FileBean> files) {
        }

        default void showDelFile() {
        }

        default void showCopyFiles(List<String> destPaths) {
        }

        default void showMoveFiles(List<String> destPaths) {
        }

        default void showNeedPsd(String path) {
        }

        default void showTmpUnZipSuc(String path, String unzipPath, boolean needPsd) {
        }

        default void showRegisteReadWritePermissionSucc(View view) {
        }

        default void showRegisteReadWritePermissionErro(View view) {
        }

        default void refreshZipList() {
        }

        default void refreshPicCompressList() {
        }

        default void refreshVideoCompressList() {
        }
    }

    interface Presenter {
        void listFiles(File file, boolean flag);

        void previewZip(String zipPath);

        void copyFiles(List<String> selectedPaths, String targetDir);

        void moveFiles(List<String> selectedPaths, String targetDir);

        void deleteFiles(List<String> delFiles);
    }
}

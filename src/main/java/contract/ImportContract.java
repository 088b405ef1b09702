/*
 * Declares the view for the list of imported files. It has six abstract callbacks: the list, copy,
 * move, delete, the password prompt and the temporary unzip. It also has one default, onRefresh,
 * which does nothing unless overridden. No presenter is declared here.
 */
package contract;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import ui.BaseView;

/**
 * 外部导入的文件列表与其操作。
 */
public interface ImportContract {

    interface ImportView extends BaseView {
        void showFiles(List<FileBean> list);

        void showCopyFiles(List<String> files);

        void showMoveFiles(List<String> files);

        void showDelFile();

        void showNeedPsd(String zipPath);

        void showTmpUnZipSuc(String zipPath, String tmpUnZipPath, boolean isNeedPsd);

        default void onRefresh() {
        }
    }
}

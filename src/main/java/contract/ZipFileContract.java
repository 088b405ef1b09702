/*
 * Declares the view of a recent-files list, where every callback has an empty default body, so an
 * implementer overrides only the ones its screen uses.
 */
package contract;

import android.view.View;

import java.util.List;

import bean.ZipEntryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import ui.BaseView;

/**
 * 最近文件列表（按日期分组）与其操作。
 */
public interface ZipFileContract {

    interface View2 extends BaseView {
        default void updataUserInfoView() {
        }

        default void showRegisteReadWritePermissionSucc(View view) {
        }

        default void showRegisteReadWritePermissionErro(View view) {
        }

        default void showGetFiles(List<FileBean> files) {
        }

        /**
         * Same role as showGetFiles, but it carries ZipEntryBean items instead of FileBean items.
         */
        default void showGetFiles1(List<ZipEntryBean> files) {
        }

        default void showNeedPsd(String zipPath) {
        }

        /**
         * Passes the temporary extraction path together with the archive path and a flag telling
         * whether a password was needed.
         */
        default void showTmpUnZipSuc(String zipPath, String tmpUnZipPath, boolean isNeedPsd) {
        }

        default void showDelFile() {
        }

        default void showCopyFiles(List<String> files) {
        }

        default void showMoveFiles(List<String> files) {
        }
    }
}

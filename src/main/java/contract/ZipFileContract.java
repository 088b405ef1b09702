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
        void updataUserInfoView();

        void showRegisteReadWritePermissionSucc(View view);

        void showRegisteReadWritePermissionErro(View view);

        void showGetFiles(List<FileBean> files);

        void showGetFiles1(List<ZipEntryBean> files);

        void showNeedPsd(String zipPath);

        void showTmpUnZipSuc(String zipPath, String tmpUnZipPath, boolean isNeedPsd);

        void showDelFile();

        void showCopyFiles(List<String> files);

        void showMoveFiles(List<String> files);
    }
}

package contract;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import ui.BaseView;

/**
 * 按类别查找的文件列表（下载、视频，逐个扫描出结果）。
 */
public interface FileListContract {

    interface View extends BaseView {
        void showFileList(List<FileBean> list);

        void addFile(FileBean bean);

        void removeFile(String path);
    }

    /** 图片/视频选择页签的同一视图。 */
    interface FileListView extends View {
    }

    interface Presenter {
        void loadFiles(int type, int who);
    }
}

package contract;

import ui.BaseView;

/**
 * 选择文件去压缩的页面：存储权限与跨页签的选中同步。
 */
public interface PermissionContract {

    interface View extends BaseView {
        void showRegisteReadWritePermissionSucc(android.view.View view);

        void showRegisteReadWritePermissionErro(android.view.View view);

        void updateFileSelection(String path, boolean isSelect);
    }

    interface PermissionView extends View {
    }

    interface Presenter {
        void onReadWritePermissionClick(android.view.View view);
    }
}

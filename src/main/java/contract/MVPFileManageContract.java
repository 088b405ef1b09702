/*
 * Extends FileManageContract.FileManageView and redirects two of its default callbacks to new
 * abstract ones. A screen implementing this therefore receives folder lists through
 * onFolderListLoaded and filtered file lists through onFileListLoaded.
 */
package contract;

/**
 * 图片视频页（ImageOrVideoFileActivity）所用的名字：与 FileManageContract 同一契约。
 */
public interface MVPFileManageContract {

    interface FileManageView extends FileManageContract.FileManageView {
        void onFileListLoaded(java.util.List<cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean> beans);

        void onFolderListLoaded(java.util.List<cn.daltaro.zld.zip.zipcommonlib.core.localbean.FolderBean> folders);

        @Override
        default void showGetFolders(java.util.List<cn.daltaro.zld.zip.zipcommonlib.core.localbean.FolderBean> folders) {
            onFolderListLoaded(folders);
        }

        @Override
        default void showFilteredFiles(java.util.List<cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean> list) {
            // Only showFilteredFiles is redirected. showGetFiles keeps the inherited empty
            // default, so lists sent through it are not shown unless the screen overrides it.
            onFileListLoaded(list);
        }
    }
}

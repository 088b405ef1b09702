package contract;

/**
 * 图片视频页（ImageOrVideoFileActivity）所用的名字：与 FileManageContract 同一契约。
 */
public interface MVPFileManageContract {

    interface FileManageView extends FileManageContract.FileManageView {
    }
}

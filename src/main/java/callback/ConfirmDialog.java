package callback;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FolderBean;

/**
 * Folder row callback of FilterFolderSelectAdapter / FilteFolderSelectPicker: a tapped folder and its
 * position.
 */
public interface ConfirmDialog {

    boolean isEnabled();

    void onSelected(FolderBean folderBean, int position);
}

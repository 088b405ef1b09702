/*
 * Adapter for a multi-type list of FileModel rows: type 1 uses a line layout and type 2 a file-row
 * layout. convert fills only type-2 rows and picks folder or file content from isDir.
 */
package cn.daltaro.zld.zipviewer.ui.unzip.adapter;

import android.widget.ImageView;

import app.shared.zip.common.core.util.FileIconUtils;

import cn.daltaro.zld.zip.zipcommonlib.utils.manager.FileModel;
import cn.daltaro.zld.zipviewer.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import n.c.a.d_2;
import n.c.a.e_2;

public class ZipFilePreviewAdapter extends BaseMultiItemQuickAdapter<FileModel, BaseViewHolder> {
    public ZipFilePreviewAdapter(@e_2 List<FileModel> list) {
        super(list);
        // Type 1 rows get the line layout and nothing more; convert leaves them as they were
        // inflated.
        addItemType(1, R.layout.item_filemanger_line);
        addItemType(2, R.layout.item_filemanger_file);
    }

    @Override
    public void convert(@d_2 BaseViewHolder baseViewHolder, FileModel fileModel) {
        switch (fileModel.getItemType()) {
            case 1:
            // Any type other than 2, including 1, returns without touching the view holder.
            default:
                return;
            case 2:
                baseViewHolder.setVisible(R.id.iv_file_selec, false);
                baseViewHolder.setText(R.id.tv_file_name, fileModel.getFileName());
                baseViewHolder.setText(R.id.tv_file_time, fileModel.getFileDateShow());
                // Folders get the folder icon, a fixed count text and a visible right arrow. Files
                // get an icon chosen from their path, no arrow and their size. Both branches set
                // iv_folder_right, so a recycled holder never keeps the other branch's arrow
                // state.
                if (fileModel.isDir()) {
                    baseViewHolder.setImageResource(R.id.iv_fileIcon, R.mipmap.common_folder);
                    baseViewHolder.setText(R.id.tv_file_info1, "xx项");
                    baseViewHolder.setVisible(R.id.iv_folder_right, true);
                    return;
                }
                FileIconUtils.loadFileIcon((ImageView) baseViewHolder.getView(R.id.iv_fileIcon), fileModel.getFilePath());
                baseViewHolder.setVisible(R.id.iv_folder_right, false);
                baseViewHolder.setText(R.id.tv_file_info1, fileModel.getFileSizeShow());
                return;
        }
    }
}

/*
 * Binds file-model rows for a preview list with two view types: 1 maps to a line layout and 2 to a
 * file layout. convert fills only type 2 rows, so type 1 rows show their layout unchanged. Folder
 * and file rows set the same views with different values.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.adapter;

import android.widget.ImageView;

import cn.daltaro.zld.zip.zipcommonlib.utils.manager.FileModel;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import res.R;

import java.util.List;

import app.files.FileIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ZipFilePreviewAdapter extends BaseMultiItemQuickAdapter<FileModel, BaseViewHolder> {


    public ZipFilePreviewAdapter(@Nullable List<FileModel> list) {
        super(list);
        addItemType(1, R.layout.item_filemanger_line);
        addItemType(2, R.layout.item_filemanger_file);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, FileModel fileModel) {
        if (fileModel.getItemType() == 2) {
            // The selection mark is always hidden, so these rows never show a selected state.
            helper.setVisible(R.id.iv_file_selec, false);
            helper.setText(R.id.tv_file_name, fileModel.getFileName());
            helper.setText(R.id.tv_file_time, fileModel.getFileDateShow());
            if (fileModel.isDir()) {
                helper.setImageResource(R.id.iv_fileIcon, R.drawable.common_folder);
                helper.setVisible(R.id.iv_folder_right, true);
                // Rows are recycled, so each branch sets the arrow and info text explicitly;
                // clearing the info here stops an earlier file's size from showing on a folder.
                helper.setText(R.id.tv_file_info1, "");
            } else {
                ImageView iconHolder = helper.getView(R.id.iv_fileIcon);
                FileIcons.loadIcon(iconHolder, fileModel.getFilePath());
                helper.setVisible(R.id.iv_folder_right, false);
                helper.setText(R.id.tv_file_info1, fileModel.getFileSizeShow());
            }
        }
    }
}

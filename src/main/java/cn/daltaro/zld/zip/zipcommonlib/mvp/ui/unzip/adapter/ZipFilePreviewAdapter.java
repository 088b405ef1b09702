package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.adapter;

import android.widget.ImageView;

import cn.daltaro.zld.zip.zipcommonlib.utils.manager.FileModel;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import res.ResourceIds;

import java.util.List;

import app.files.FileIcons;

import app.annotations.NonNull2;
import app.annotations.Nullable2;

/**
 * Item type 1 uses the line layout and is never bound. Type 2 is a file or folder row.
 */
public class ZipFilePreviewAdapter extends BaseMultiItemQuickAdapter<FileModel, BaseViewHolder> {


    public ZipFilePreviewAdapter(@Nullable2 List<FileModel> list) {
        super(list);
        addItemType(1, ResourceIds.LayoutIds.item_filemanger_line);
        addItemType(2, ResourceIds.LayoutIds.item_filemanger_file);
    }

    @Override
    public void convert(@NonNull2 BaseViewHolder helper, FileModel fileModel) {
        if (fileModel.getItemType() == 2) {
            helper.setVisible(ResourceIds.ViewIds.iv_file_selec, false);
            helper.setText(ResourceIds.ViewIds.tv_file_name, fileModel.getFileName());
            helper.setText(ResourceIds.ViewIds.tv_file_time, fileModel.getFileDateShow());
            // Folders get a fixed icon and an arrow. Files load an icon from their path, hide the
            // arrow and show their size.
            if (fileModel.isDir()) {
                helper.setImageResource(ResourceIds.ViewIds.iv_fileIcon, ResourceIds.DrawableIds.common_folder);
                helper.setVisible(ResourceIds.ViewIds.iv_folder_right, true);
            } else {
                ImageView iconHolder = helper.getView(ResourceIds.ViewIds.iv_fileIcon);
                FileIcons.loadIcon(iconHolder, fileModel.getFilePath());
                helper.setVisible(ResourceIds.ViewIds.iv_folder_right, false);
                helper.setText(ResourceIds.ViewIds.tv_file_info1, fileModel.getFileSizeShow());
            }
        }
    }
}

/*
 * Binds FolderBean rows for the folder picker: a first-image thumbnail or a plain folder icon, a
 * text line, and a check mark that mirrors the folder's selected flag. Tapping a row's picture
 * sets that folder's flag, reports the folder and its adapter position to the ConfirmDialog
 * listener, stores the position and redraws every row. getSelectedFolders() reads the flags back
 * from the current data, and setFolders() swaps the data and picks a notify call from the old and
 * new sizes.
 */
package cn.misatix.file.manager.ui.popup;

import cn.daltaro.zld.zipviewer.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FolderBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;


import callback.ConfirmDialog;

public class FilterFolderSelectAdapter extends BaseQuickAdapter<FolderBean, BaseViewHolder> {


    public List<FolderBean> folders = new ArrayList<>();
    public ConfirmDialog listener;
    public int selectedPosition = 0;


    public FilterFolderSelectAdapter() {
        super(R.layout.item_filer_folder_select);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, FolderBean folderBean) {
        if (folderBean == null) {
            return;
        }

        TextView tvInfo = holder.getView(R.id.tv_file_info);
        RelativeLayout flPic = holder.getView(R.id.fl_pic);
        ImageView ivSelect = holder.getView(R.id.iv_file_selec);
        ImageView ivImg = holder.getView(R.id.iv_file_firstImg);
        ImageView ivFileIcon = holder.getView(R.id.iv_fileIcon);
        if (folderBean.isHasImage()) {
            ivImg.setVisibility(View.VISIBLE);
            ivFileIcon.setVisibility(View.GONE);
            Glide.with(getContext())
                    .load(folderBean.getFirstImagePath())
                    .placeholder(R.drawable.pic_def)
                    .into((ImageView) holder.getView(R.id.iv_file_firstImg));
        } else {
            ivImg.setVisibility(View.GONE);
            ivFileIcon.setVisibility(View.VISIBLE);
        }
        tvInfo.setText(folderBean.getShowText());
        // INVISIBLE rather than GONE keeps the check mark's space, so the text does not shift
        // between checked and unchecked rows.
        if (folderBean.isSelected()) {
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            ivSelect.setVisibility(View.INVISIBLE);
        }

        // A new click handler is set on every bind, replacing the one left by the row this view
        // showed last.
        flPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderBean.setSelected(true);
                if (listener != null) {
                    // The position is read at click time, not bind time, so it matches the row's
                    // current place in the list.
                    listener.onSelected(folderBean, holder.getAdapterPosition());
                }
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Returns every flagged folder in list order, or an empty list when none is flagged.
     */
    public List<FolderBean> getSelectedFolders() {
        List<FolderBean> list = new ArrayList<>();
        for (FolderBean folder : getData()) {
            if (folder.isSelected()) {
                list.add(folder);
            }
        }
        return list;
    }

    public void setFolders(List<FolderBean> folders) {
        this.folders = folders;
        // The old size is read before setNewData() replaces the data. Growing from 3 to 5 items
        // notifies the range starting at 3 with a count of 2. Shrinking, or starting from 0,
        // redraws everything. Equal sizes or a null list add no notify call here.
        int preSize = getData().size();
        setNewData(folders);
        int currentSize = this.folders != null ? this.folders.size() : 0;
        if (this.folders != null) {
            if (preSize == 0) {
                notifyDataSetChanged();
            } else if (preSize < currentSize) {
                notifyItemRangeChanged(preSize, currentSize - preSize);
            } else if (preSize > currentSize) {
                notifyDataSetChanged();

            }
        }
    }

    public void setListener(ConfirmDialog listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}

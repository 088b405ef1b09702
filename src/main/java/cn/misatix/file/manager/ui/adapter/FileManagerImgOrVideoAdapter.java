/*
 * Binds image and video thumbnails: type 2 rows load a picture with Glide and show a checkbox in
 * edit mode, and type 1 rows bind nothing. Selection is held in each bean's select flag plus the
 * allSelected field, and selectAll, deselectAll and setEditMode redraw every row through
 * notifyDataSetChanged.
 */
package cn.misatix.file.manager.ui.adapter;

import cn.daltaro.zld.zipviewer.R;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import app.files.ListUtils;


import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FileManagerImgOrVideoAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {
    //编辑状态与是否全选
    public boolean editMode = false;
    public boolean allSelected = false;

    public FileManagerImgOrVideoAdapter(@Nullable List<FileBean> data) {
        super(data);
        //设置item类型
        addItemType(1, R.layout.item_filemanger_line);
        // Only types 1 and 2 have layouts here, unlike the file list adapters, which also map type
        // 5.
        addItemType(2, R.layout.item_images_video_list);
        // The checkbox is the only child click target.
        addChildClickViewIds(R.id.iv_file_selec);
    }

    /**
     * 全选
     */
    public void selectAll() {
        List<FileBean> listAll = getData();
        if (!ListUtils.isNullOrEmpty(listAll)) {
            for (int i = 0; i < listAll.size(); i++) {
                listAll.get(i).setSelect(true);
            }
        }
        allSelected = true; // 设置全选状态
        notifyDataSetChanged();
    }

    /**
     * 全不选
     */
    public void deselectAll() {
        List<FileBean> listAll = getData();
        if (!ListUtils.isNullOrEmpty(listAll)) {
            for (int i = 0; i < listAll.size(); i++) {
                listAll.get(i).setSelect(false);
            }
        }
        allSelected = false; // 重置全选状态
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FileBean item) {
        switch (item.getItemType()) {
            case 2:

                // Visibility is set in both branches because row views are recycled.
                if (editMode) {
                    helper.setVisible(R.id.iv_file_selec, true);
                    if (item.isSelect()) {
                        helper.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
                    } else {
                        helper.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
                    }
                } else {
                    helper.setVisible(R.id.iv_file_selec, false);
                }
                // Glide loads the thumbnail path when it is non-empty and the file path itself
                // when it is null or empty.
                com.bumptech.glide.Glide.with(getContext()).load(TextUtils.isEmpty(item.getThumbPath())?item.getPath():item.getThumbPath()).into((ImageView) helper.getView(R.id.iv_pic));
            // Type 2 falls through into this break, so both cases leave the switch the same way.
            case 1:
                break;
        }
    }

    /**
     * Clears the flags and allSelected without notifying, so shown checkboxes keep their old state
     * until the list is redrawn.
     */
    public void clearSelection() {
        List<FileBean> fileBeanList = getData();
        if (!ListUtils.isNullOrEmpty(fileBeanList)) {
            for (int i = 0; i < fileBeanList.size(); i++) {
                fileBeanList.get(i).setSelect(false);
            }
        }
        allSelected = false;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Replaces the bean through setData without touching allSelected.
     */
    public void replaceItem(int position, FileBean item) {
            setData(position,item);
    }

    /**
     * Does not redraw, so checkboxes stay visible until the next notify.
     */
    public void exitEditMode() {
        editMode = false;
        allSelected = false;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }
}

/*
 * Binds the import list of FileBean rows: type 1 rows bind nothing, and types 2 and 5 share the
 * file layout with icon, name, time, size or child count, a checkbox in edit mode and a folder
 * arrow outside it. One highlighted row is tracked by selectedPosition together with each bean's
 * select flag, while selectAll, deselectAll and setAllSelected change every flag and redraw the
 * whole list. Four fixed tutorial names get their own help icons. The row at index 0 can carry a
 * newest tag when its file has a positive length.
 */
package cn.misatix.file.manager.ui.adapter;

import cn.daltaro.zld.zipviewer.R;

import android.content.Context;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.storage.FileExtensions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.files.DateFormatter;
import app.files.FileIcons;
import app.files.FileFormatUtils;
import app.files.ListUtils;


import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FileManagerImportAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {
    //编辑状态与是否全选
    public boolean editMode = false;
    public boolean allSelected = false;
    public Context context;
    /**
     * -1 means none; otherwise a data index that convert compares with getItemPosition.
     */
    public int selectedPosition = -1; // 选中位置记录
    /**
     * The newest tag also needs data index 0 and a positive file length.
     */
    public boolean showNewestTag = false;

    public FileManagerImportAdapter(@Nullable List<FileBean> data) {
        super(data);
        //设置item类型
        addItemType(1, R.layout.item_filemanger_line);
        addItemType(2, R.layout.item_filemanger_file);
        addItemType(5, R.layout.item_filemanger_file);
        // Checkbox and more button taps go to the adapter's child click listener.
        addChildClickViewIds(R.id.iv_file_selec,R.id.iv_item_more);
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Marks type 1 rows too, so getSelectedPaths filters by type.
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
        // Stored for the child count text in the directory branch.
        context = getContext();
        // Index of the bean in the data list, the same index space as selectedPosition.
        int position = getItemPosition(item);
        switch (item.getItemType()) {
            case 1:
                return;
            // No break, so type 2 falls through and binds like type 5.
            case 2:
                //设置文件图标，文件名
            case 5:
                // Edit mode hides the folder arrow and more button and shows the checkbox with the
                // bean's flag.
                if (editMode) {
                    helper.setVisible(R.id.iv_file_selec, true);
                    helper.setVisible(R.id.iv_folder_right, false);
                    helper.setVisible(R.id.iv_item_more,false);
                    if (item.isSelect()) {
                        helper.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
                    } else {
                        helper.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
                    }
                } else {
                    helper.setVisible(R.id.iv_file_selec, false);
                    helper.setVisible(R.id.iv_item_more,true);
                }
                // Row colors here depend only on selectedPosition, not on the select flag, and
                // info and time use the name color rather than gray when not highlighted.
                FileFormatUtils.setFileName(item.getName(),helper.getView(R.id.tv_file_name));
                helper.setText(R.id.tv_file_time, DateFormatter.formatTime( item.getUpdataTime()));
                helper.setTextColor(R.id.tv_file_name, position == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));
                helper.setTextColor(R.id.tv_file_info1, position == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));
                helper.setTextColor(R.id.tv_file_time, position == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));
                // getFileType must be non-null. The folder arrow is turned on only outside edit
                // mode; in edit mode it was hidden above.
                if (item.getFileType().equals("directory")) {
                    helper.setImageResource(R.id.iv_fileIcon,R.drawable.common_folder);
                    helper.setText(R.id.tv_file_info1, item.getChildCount() + context.getString(R.string.unit));
                    if (!editMode){
                        helper.setVisible(R.id.iv_folder_right, true);
                    }
                } else {
                    // The icon from the path is set first and then replaced when the name exactly
                    // matches one of the four tutorial entries.
                    FileIcons.setFileIcon(helper.getView(R.id.iv_fileIcon), item.getPath());
                    helper.setVisible(R.id.iv_folder_right, false);
                    helper.setText(R.id.tv_file_info1, ConvertUtils.byte2FitMemorySize(item.getSize(), 2));
                    if (item.getName().equals("教程1：微信文件导入")) {
                        helper.setImageResource(R.id.iv_fileIcon, R.drawable.item_help_4);
                    }
                    if (item.getName().equals("教程2：QQ文件导入")) {
                        helper.setImageResource(R.id.iv_fileIcon, R.drawable.item_help_5);
                    }
                    if (item.getName().equals("教程3：百度网盘导入")) {
                        helper.setImageResource(R.id.iv_fileIcon, R.drawable.item_help_6);
                    }
                    if (item.getName().equals("教程4：夸克网盘导入")) {
                        helper.setImageResource(R.id.iv_fileIcon, R.drawable.item_help_7);
                    }
                }
                // The play overlay shows when the path's extension is in
                // FileExtensions.VIDEO_EXTENSIONS.
                helper.setVisible(R.id.iv_play, Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(FileFormatUtils.getExtension(item.getPath())));
                // The tag needs row 0, showNewestTag, and a positive FileUtils.getLength for the path.
                // Every other case resets the background and tag, because views are recycled.
                if (showNewestTag && getItemPosition(item) == 0) {
                    // With a zero length the row falls back to the plain background, just as a row
                    // at any other index does.
                    if (FileUtils.getLength(item.getPath()) > 0) {
                        helper.setBackgroundResource(R.id.rl_file, R.drawable.shape_bg_tag_newest);
                        helper.setVisible(R.id.iv_tag_new, true);
                    }else {
                        helper.setBackgroundResource(R.id.rl_file, R.color.transparent);
                        helper.setVisible(R.id.iv_tag_new, false);
                    }
                } else {
                    helper.setBackgroundResource(R.id.rl_file, R.color.transparent);
                    helper.setVisible(R.id.iv_tag_new, false);
                }
                break;
        }
    }

    /**
     * Clears the flags and allSelected but leaves selectedPosition and does not notify.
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

    /**
     * Type 1 rows are skipped even if marked; returns paths in data order, empty when none match.
     */
    public List<String> getSelectedPaths() {
        List<String> selectedPaths = new ArrayList<>();
        List<FileBean> fileBeanList = getData();
        for (FileBean item : fileBeanList) {
            if (item.isSelect() && (item.getItemType() == 2 || item.getItemType() == 5)) {
                selectedPaths.add(item.getPath());
            }
        }
        return selectedPaths;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Replaces the bean through setData; allSelected is left unchanged.
     */
    public void replaceItem(int position, FileBean item) {
        setData(position, item);

    }

    /**
     * Resets the fields without redrawing or clearing the bean flags.
     */
    public void exitEditMode() {
        editMode = false;
        allSelected = false;
    }

    public void setAllSelected(boolean allSelected) {
        List<FileBean> listAll = getData();
        if (!ListUtils.isNullOrEmpty(listAll)) {
            for (int i = 0; i < listAll.size(); i++) {
                listAll.get(i).setSelect(allSelected);
            }
        }
        this.allSelected = allSelected;
        notifyDataSetChanged();
    }

    /**
     * The old index is repainted whenever it is not -1, with no check that the same bean is still
     * there, and the size checks guard only the flag writes. E.g. with 5 beans and old index 7, no
     * view is found and the flag write is skipped. Only text colors and flags change here;
     * checkbox icons update on the next bind.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;

        // 更新旧位置的选中状态
        if (oldPosition != -1) {
            // getViewByPosition yields null for rows not currently bound; those rows take their
            // colors from convert when rebound.
            TextView oldNameView = (TextView) getViewByPosition(oldPosition, R.id.tv_file_name);
            if (oldNameView != null) {
                oldNameView.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }

            TextView oldInfoView = (TextView) getViewByPosition(oldPosition, R.id.tv_file_info1);
            if (oldInfoView != null) {
                oldInfoView.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }

            TextView oldTimeView = (TextView) getViewByPosition(oldPosition, R.id.tv_file_time);
            if (oldTimeView != null) {
                oldTimeView.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }
            if (oldPosition < getData().size()) {
                getData().get(oldPosition).setSelect(false);
            }
        }

        // 更新新位置的选中状态
        if (selectedPosition != -1) {
            TextView newNameView = (TextView) getViewByPosition(selectedPosition, R.id.tv_file_name);
            if (newNameView != null) {
                newNameView.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }

            TextView newInfoView = (TextView) getViewByPosition(selectedPosition, R.id.tv_file_info1);
            if (newInfoView != null) {
                newInfoView.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }

            TextView newTimeView = (TextView) getViewByPosition(selectedPosition, R.id.tv_file_time);
            if (newTimeView != null) {
                newTimeView.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }
            // position equals selectedPosition here, so this bounds the new index before its flag
            // is set.
            if (position < getData().size()) {
                getData().get(selectedPosition).setSelect(true);
            }
        }
    }

    /**
     * Redraws every row so checkboxes, arrows and more buttons switch together.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public List<String>pathList;

    public void setShowNewestTag(boolean showNewestTag) {
        this.showNewestTag = showNewestTag;
    }

    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
    }
}

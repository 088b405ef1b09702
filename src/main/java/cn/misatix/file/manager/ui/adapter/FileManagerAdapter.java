/*
 * Binds a list of FileBean rows for a file browser. Type 1 rows use a line layout and bind
 * nothing, while types 2 and 5 share one file layout with icon, name, size or child count, time,
 * and a checkbox or more button. Selection lives in each bean's select flag, mirrored by the
 * allSelected field and by selectedPosition for one highlighted row. The bulk methods change the
 * flags and then call notifyDataSetChanged so convert redraws every row, whereas
 * setSelectedPosition repaints only the bound rows it can find. Callers read the result back
 * through getSelectedFiles or getSelectedPaths.
 */
package cn.misatix.file.manager.ui.adapter;

import cn.daltaro.zld.zipviewer.R;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import com.blankj.utilcode.util.ConvertUtils;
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

public class FileManagerAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {
    //编辑状态与是否全选
    public boolean editMode = false;
    /**
     * Set only by the bulk methods and not recomputed from the beans; replaceItem can clear it but
     * nothing sets it back to true after single ticks.
     */
    public boolean allSelected = false;
    /**
     * When true, convert gives the row at data index 0 the newest background and tag.
     */
    public boolean showNewestTag = false;
    /**
     * Read last in convert, so false hides the more button even outside edit mode.
     */
    public boolean showMoreButton = true; // 默认显示均显示更多的按钮
    public boolean showHeader = false;
    public Context context;
    public ItemDeselectListener deselectListener; // 取消选中监听
    /**
     * -1 means no highlighted row; otherwise a data index that convert compares with
     * getItemPosition.
     */
    public int selectedPosition = -1; // 选中位置记录
    /**
     * Lets setSelectedPosition tell, by reference comparison, whether the old index still holds
     * the same bean after the list changes.
     */
    private FileBean selectedBean; // row item that selectedPosition pointed at when it was set

    /**
     * Maps item types to layouts for BaseMultiItemQuickAdapter, with 2 and 5 sharing the file
     * layout, and registers the checkbox and more button as child click targets so their taps
     * reach the adapter's child click listener.
     */
    public FileManagerAdapter(@Nullable List<FileBean> data) {
        super(data);
        //设置item类型
        addItemType(1, R.layout.item_filemanger_line);
        addItemType(2, R.layout.item_filemanger_file);
        addItemType(5, R.layout.item_filemanger_file);
        addChildClickViewIds(R.id.iv_file_selec,R.id.iv_item_more);
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Marks type 1 rows too, which is why the selection getters filter by type; a null or
        // empty list only sets the flag and redraws.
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
        // Kept in the field because the directory branch below reads it to build the child count
        // text.
        context = getContext();
        // getItemPosition gives the bean's index in the data list, the same index space as
        // selectedPosition.
        int position = getItemPosition(item);
        switch (item.getItemType()) {
            case 1:
                return;
            // No break, so type 2 falls through and binds exactly like type 5.
            case 2:
                //设置文件图标，文件名
            case 5:
                helper.setVisible(R.id.iv_item_more, true);
                // In edit mode the checkbox replaces the more button and shows the bean's own
                // select flag.
                if (editMode) {
                    helper.setVisible(R.id.iv_file_selec, true);
                    helper.setVisible(R.id.iv_file_selec, true);
                    helper.setVisible(R.id.iv_item_more, false);
                    if (item.isSelect()) {
                        helper.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
                    } else {
                        helper.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
                    }
                } else {
                    helper.setVisible(R.id.iv_file_selec, false);
                    helper.setVisible(R.id.iv_item_more, true);
                }
                //文件名
                FileFormatUtils.setScaledFileName(item.getName(),helper.getView(R.id.tv_file_name), 0.55f);

                // Highlight by selectedPosition; the select flag block below runs afterwards and
                // sets the final colors, so the row ends highlighted only if its bean is selected.
                helper.setTextColor(R.id.tv_file_name, position == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));
                helper.setTextColor(R.id.tv_file_info1, position == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_gray_999999));
                helper.setTextColor(R.id.tv_file_time, position == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_gray_999999));
                // 根据选中状态设置字体颜色
                if (item.isSelect()) {
                    helper.setTextColor(R.id.tv_file_name, getContext().getResources().getColor(R.color.text_main_selec));
                    helper.setTextColor(R.id.tv_file_info1, getContext().getResources().getColor(R.color.text_main_selec));
                    helper.setTextColor(R.id.tv_file_time, getContext().getResources().getColor(R.color.text_main_selec));
                } else {
                    helper.setTextColor(R.id.tv_file_name, getContext().getResources().getColor(R.color.text_main_343434));
                    helper.setTextColor(R.id.tv_file_info1, getContext().getResources().getColor(R.color.text_gray_999999));
                    helper.setTextColor(R.id.tv_file_time, getContext().getResources().getColor(R.color.text_gray_999999));
                }
                // 设置修改时间
                helper.setText(R.id.tv_file_time, DateFormatter.formatTime( item.getUpdataTime()));
                // getFileType must be non-null here because equals is called on it. Folders show
                // the folder icon and the child count followed by the unit string; files get an
                // icon chosen from the path and a byte size formatted by ConvertUtils with
                // precision 2.
                if (item.getFileType().equals("directory")) {
                    helper.setVisible(R.id.iv_file_selec, editMode);
                    helper.setVisible(R.id.iv_item_more, !editMode);

                    helper.setImageResource(R.id.iv_fileIcon, R.drawable.common_folder);
                    helper.setText(R.id.tv_file_info1, item.getChildCount() + context.getString(R.string.unit));
                    helper.setVisible(R.id.iv_folder_right, false);
                } else {
                    FileIcons.setFileIcon(helper.getView(R.id.iv_fileIcon), item.getPath());
                    helper.setVisible(R.id.iv_folder_right, false);
                    helper.setText(R.id.tv_file_info1, ConvertUtils.byte2FitMemorySize(item.getSize(), 2));
                }
                // The play overlay shows when the path's extension is in
                // FileExtensions.VIDEO_EXTENSIONS; folders go through the same check.
                helper.setVisible(R.id.iv_play, Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(FileFormatUtils.getExtension(item.getPath())));
                // Both branches set the background and tag because row views are recycled and
                // would otherwise keep another item's tag.
                if (showNewestTag && getItemPosition(item) == 0) {
                    helper.setBackgroundResource(R.id.rl_file, R.drawable.shape_bg_tag_newest);
                    helper.setVisible(R.id.iv_tag_new, true);
                } else {
                    helper.setBackgroundResource(R.id.rl_file, R.color.transparent);
                    helper.setVisible(R.id.iv_tag_new, false);
                }
                // Runs last so it overrides every earlier visibility choice for the more button.
                if (!showMoreButton) {
                    helper.setVisible(R.id.iv_item_more, false);
                }
        }
    }

    /**
     * Clears every flag and reports every bean to deselectListener, already unselected ones
     * included. It does not notify the adapter, so a redraw must come from the caller.
     */
    public void clearSelection() {
        List<FileBean> fileBeanList = getData();
        if (!ListUtils.isNullOrEmpty(fileBeanList)) {
            for (int i = 0; i < fileBeanList.size(); i++) {
                fileBeanList.get(i).setSelect(false);
                if (deselectListener != null) {
                    deselectListener.onItemDeselected(fileBeanList.get(i));
                }
            }
        }
        allSelected = false;
    }

    /**
     * Type 1 rows are skipped even when selectAll marked them; returns a new list in data order,
     * empty when nothing matches.
     */
    public List<FileBean> getSelectedFiles() {
        List<FileBean> selectedFiles = new ArrayList<>();
        List<FileBean> fileBeanList = getData();
        for (FileBean item : fileBeanList) {
            if (item.isSelect() && (item.getItemType() == 2 || item.getItemType() == 5)) {
                selectedFiles.add(item);
            }
        }
        return selectedFiles;
    }

    /**
     * Same type filter as getSelectedFiles, collecting paths instead of beans.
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
     * setData replaces the bean at position; allSelected is cleared when the new bean is
     * unselected and left as is otherwise.
     */
    public void replaceItem(int position, FileBean item) {
        setData(position, item);
        // 更新全选状态
        if (!item.isSelect()) {
            allSelected = false;
        }
    }

    /**
     * Resets the two fields only: bean flags stay set and nothing is redrawn here.
     */
    public void exitEditMode() {
        editMode = false;
        allSelected = false;
    }

    /**
     * Acts as selectAll or deselectAll, chosen by the argument.
     */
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
     * position must be -1 or a valid index, because getData().get is called on it without a bounds
     * check.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        // The old row is repainted only if its index is in range and still holds the same bean;
        // e.g. if index 3 was selected and a refresh put another bean at 3, that bean keeps its
        // flag and colors.
        boolean oldStillValid = oldPosition != -1 && oldPosition < getData().size()
                && getData().get(oldPosition) == selectedBean;
        selectedPosition = position;
        selectedBean = position != -1 ? getData().get(position) : null;

        // 更新旧位置的选中状态
        if (oldStillValid) {
            // getViewByPosition yields null for rows not currently bound, hence each check; such
            // rows take their colors from convert when rebound.
            TextView oldNameView = (TextView) getViewByPosition(oldPosition, R.id.tv_file_name);
            if (oldNameView != null) {
                oldNameView.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }

            TextView oldInfoView = (TextView) getViewByPosition(oldPosition, R.id.tv_file_info1);
            if (oldInfoView != null) {
                oldInfoView.setTextColor(getContext().getResources().getColor(R.color.text_gray_999999));
            }

            TextView oldTimeView = (TextView) getViewByPosition(oldPosition, R.id.tv_file_time);
            if (oldTimeView != null) {
                oldTimeView.setTextColor(getContext().getResources().getColor(R.color.text_gray_999999));
            }
            // The flag is what convert reads, so this change survives rebinding even when no view
            // was found.
            getData().get(oldPosition).setSelect(false);
            ImageView oldCheckIcon = (ImageView) getViewByPosition(oldPosition, R.id.iv_file_selec);
            if (oldCheckIcon != null) {
                oldCheckIcon.setImageResource(R.drawable.check_un);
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
            getData().get(selectedPosition).setSelect(true);
            ImageView newCheckIcon = (ImageView) getViewByPosition(selectedPosition, R.id.iv_file_selec);
            if (newCheckIcon != null) {
                newCheckIcon.setImageResource(R.drawable.check_s);
            }
        }
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setDeselectListener(ItemDeselectListener listener) {
        this.deselectListener = listener;
    }

    /**
     * Called by clearSelection once for each bean in the list.
     */
    public interface ItemDeselectListener {
        void onItemDeselected(FileBean item);
    }

    public void setShowMoreButton(boolean showMoreButton) {
        this.showMoreButton = showMoreButton;
    }

    public List<String> pathList;

    public void setShowNewestTag(boolean showNewestTag) {
        this.showNewestTag = showNewestTag;
    }

    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
    }
}

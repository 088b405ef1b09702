/*
 * Binds a file list whose row layout is chosen by item type. Type 1 uses a divider layout with
 * nothing bound, and types 2 and 5 are file rows. Selection lives in each FileBean's select flag.
 * The cached allSelected flag is set by the bulk methods and recomputed from the data by
 * refreshAllSelected(true). Check icons are shown only while editMode is on. Taps on the check
 * icon are registered as child clicks, so the code that owns the adapter handles toggling. The
 * bulk select methods report every item to the listener, one call per item.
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


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
* 文件管理列表适配器 V2
 */
public class FileManagerV2Adapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {

    /**
     * Set from getContext() on every convert. It is used to look up the unit string placed after a
     * folder's child count.
     */
    public Context context;
    /**
     * 是否是编辑状态
     */
    public boolean editMode = false;
    /**
     * 全选
     */
    public boolean allSelected = false;
    public boolean selectable = false;
    /**
     * Called once for every item by applySelection and deselectAllSilently, even for items whose
     * flag did not change.
     */
    public OnFileSelectListener listener;
    public List<String> selectedPaths;

    /**
     * 文件选择监听器
     */
    public interface OnFileSelectListener {
        void onSelected(FileBean item);
    }

    public FileManagerV2Adapter(@Nullable List<FileBean> data) {
        super(data);
        // 添加item支持的viewtype
        addItemType(1, R.layout.item_filemanger_line);
        // Every item type in the data must have a layout registered here. Types 1, 2 and 5 are the
        // only ones bound.
        addItemType(2, R.layout.item_file_select_v2);
        addItemType(5, R.layout.item_filemanger_file);
        // Registers the check icon for child clicks, so taps on it go through the base adapter's
        // child click listener instead of the item click.
        addChildClickViewIds(R.id.iv_file_selec);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, FileBean item) {
        // Refreshed before the directory branch below needs it for the unit string.
        context = getContext();
        switch (item.getItemType()) {
            case 1:
                break;
            case 5:
            case 2:
                // The check icon's state is only set while in edit mode. Outside it, the icon is
                // simply hidden, whatever the item's select flag is.
                if (editMode) {
                    holder.setVisible(R.id.iv_file_selec, true);
                    if (item.isSelect()) {
                        holder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
                    } else {
                        holder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
                    }

                } else {
                    holder.setVisible(R.id.iv_file_selec, false);
                }
                ImageView mImg = holder.getView(R.id.iv_fileIcon);
                FileFormatUtils.setFileNameText(item.getName(), (TextView) holder.getView(R.id.tv_file_name));
                // The time shown comes from getUpdataTime, formatted by DateFormatter.
                holder.setText(R.id.tv_file_time, DateFormatter.formatDate(item.getUpdataTime()));
                // Only the exact type "directory" shows a child count with a unit. All other types
                // show an icon chosen from the path, and the size formatted by ConvertUtils.byte2FitMemorySize.
                if (item.getFileType().equals("directory")) {
                    holder.setImageResource(R.id.iv_fileIcon, R.drawable.common_folder);
                    holder.setText(R.id.tv_file_info1, item.getChildCount() + context.getString(R.string.unit));
                } else {
                    FileIcons.setFileIcon(mImg, item.getPath());
                    holder.setText(R.id.tv_file_info1, ConvertUtils.byte2FitMemorySize(item.getSize(), 2));
                }


                // List.contains uses equals. The play marker therefore appears only when the
                // extracted extension matches an entry of VIDEO_EXTENSIONS exactly, including
                // letter case.
                if (Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(FileFormatUtils.getFileExtension(item.getPath()))) {
                    holder.setVisible(R.id.iv_play, true);
                } else {
                    holder.setVisible(R.id.iv_play, false);
                }

                break;
        }
    }

    /**
     * 获取已选择的文件路径列表
     */
    public List<String> getSelectedPaths() {
        // This local list hides the selectedPaths field, and a new list is built on each call.
        // Only type 2 and type 5 rows count, so divider rows never add a path. The order follows
        // the data list.
        List<String> selectedPaths = new ArrayList<>();
        for (FileBean item : getData()) {
            if (item.isSelect() && (item.getItemType() == 2 || item.getItemType() == 5)) {
                selectedPaths.add(item.getPath());
            }
        }
        return selectedPaths;
    }

    /**
     * 获取当前是否全选状态
     */
    public boolean isAllSelected() {
        // Returns the cached flag. Single-item toggles do not update it, so call
        // refreshAllSelected(true) to get a value recomputed from the data.
        return allSelected;
    }

    /**
     * 重新计算全选状态
     */
    public boolean refreshAllSelected(boolean reLoad) {
        // When reLoad is false, the stored flag is returned without a scan. An empty or null list
        // gives false. The scan skips type-1 divider rows, so one unselected row of any other type
        // makes the result false.
        if (reLoad) {
            // 重新加载
            List<FileBean> data = getData();
            if (ListUtils.isNullOrEmpty(data)) {
                allSelected = false;
                return allSelected;
            }
            boolean isAllSelected = true;
            for (FileBean item : data) {
                if (item.getItemType() != 1 && !item.isSelect()) {
                    isAllSelected = false;
                    break;
                }
            }
            allSelected = isAllSelected;
        }
        return allSelected;
    }

    /**
     * 是否是编辑状态
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 修改列表的某一项数据
     *
     * @param position
     * @param fileBean
     */
    public void setItem(int position, FileBean fileBean) {
        // Passes to the base adapter's setData(int, item), which puts fileBean at that position.
        setData(position, fileBean);
    }

    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        // Clears both flags without calling notify and without touching the items' select flags.
        // Rows keep their current look until the next bind.
        this.editMode = false;
        this.allSelected = false;
    }

    /**
     * 全选
     */
    public void selectAll() {
        // selectAll, deselectAll and setAllSelected all go through applySelection with a refresh.
        this.applySelection(true, true);
    }

    /**
     * 全取消
     */
    public void deselectAll() {
        this.applySelection(false, true);
    }

    /**
     * 设置全部选择状态并刷新列表
     */
    public void setAllSelected(boolean isSelected) {
        this.applySelection(isSelected, true);
    }

    /**
     * 设置全部选择状态，isNotify 控制是否 notifyDataSetChanged
     */
    public void applySelection(boolean isSelected, boolean isNotify) {

        // Every item is set, including type-1 divider rows, and each one is reported to the
        // listener. allSelected is set even when the list is empty. For example, 3 items give 3
        // listener calls and then one notifyDataSetChanged when isNotify is true.
        List<FileBean> data = getData();
        if (!ListUtils.isNullOrEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(isSelected);
                if (listener != null) {
                    listener.onSelected(data.get(i));
                }
            }
        }
        this.allSelected = isSelected;
        if (isNotify) {
            notifyDataSetChanged();
        }


    }


    /**
     * 设置是否编辑
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A full redraw is needed because convert shows or hides every row's check icon based on
        // this flag.
        notifyDataSetChanged();
    }

    /**
     * 设置文件多选回调
     *
     * @param listener
     */
    public void setListener(OnFileSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * 取消选择
     */
    public void deselectAllSilently() {
        // Behaves like applySelection(false, false). The listener still hears about every item,
        // but the list is not redrawn.
        List<FileBean> data = getData();
        if (!ListUtils.isNullOrEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
                if (listener != null) {
                    listener.onSelected(data.get(i));
                }
            }
        }
        allSelected = false;
    }

    public void setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }
}

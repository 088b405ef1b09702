/*
 * Shows a list of ZipEntryBean groups, each holding a file group with a title and files, as date
 * headers with file rows beneath. Selection lives in the FileBean select flags themselves, so
 * getSelectedPaths, isAllSelected and the select-all methods all read or write the same beans the
 * caller passed in. editMode only toggles the check icons. setAll and updateItem redraw and then
 * run the optional listener so the host can refresh its counts.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.files.DateFormatter;
import app.files.FileIcons;
import bean.ZipEntryBean;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import expandable.GroupedListAdapter;

/**
 * 最近文件：按日期分组（日期头 + 当天的文件），编辑状态下可勾选。
 */
public class NearestExpandlAdapter extends GroupedListAdapter {

    /**
     * Never null, because the constructor and setData both replace null with an empty list. The
     * caller's list is kept as is, not copied.
     */
    private List<ZipEntryBean> data;
    private boolean editMode;
    private boolean expanded = true;
    private Runnable selectChangedListener;

    public NearestExpandlAdapter(Context context, List<ZipEntryBean> data) {
        super(context);
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<ZipEntryBean> getData() {
        return data;
    }

    /**
     * Unlike setEditMode, this does not call notifyDataSetChanged; the caller must do so.
     */
    public void setData(List<ZipEntryBean> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setExpanded(boolean expanded) {
        // Takes effect only at the next redraw, because this method does not notify.
        this.expanded = expanded;
    }

    public void setOnSelectChangedListener(Runnable listener) {
        this.selectChangedListener = listener;
    }

    private List<FileBean> files(int group) {
        return data.get(group).getFileGroup().getFiles();
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return files(groupPosition).size();
    }

    @Override
    public boolean isExpand(int groupPosition) {
        // true here expands every group regardless of its own flag. Example: with expanded false,
        // a group whose file group reports isExpanded false stays collapsed; with expanded true it
        // shows anyway.
        return expanded || data.get(groupPosition).getFileGroup().isExpanded();
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.item_nearest_group;
    }

    @Override
    public int getChildLayout() {
        return R.layout.item_filemanger_file;
    }

    @Override
    public void onBindHeader(Holder holder, int groupPosition) {
        TextView title = holder.get(R.id.tv_date);
        title.setText(data.get(groupPosition).getFileGroup().getTitle());
    }

    @Override
    public void onBindChild(Holder holder, int groupPosition, int childPosition) {
        FileBean bean = files(groupPosition).get(childPosition);
        TextView name = holder.get(R.id.tv_file_name);
        name.setText(bean.getName());
        TextView time = holder.get(R.id.tv_file_time);
        time.setText(DateFormatter.format(bean.getUpdataTime()));
        ImageView icon = holder.get(R.id.iv_fileIcon);
        FileIcons.setFileIcon(icon, bean.getPath());
        ImageView check = holder.get(R.id.iv_file_selec);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setImageResource(bean.isSelect() ? R.drawable.check_s : R.drawable.check_un);
    }

    /** The row's bean changed (e.g. its check): redraw it and tell the listener. */
    public void updateItem(int position, FileBean bean) {
        // The bean argument is not read, so it must already be changed; only the position decides
        // which row redraws.
        notifyItemChanged(position);
        if (selectChangedListener != null) selectChangedListener.run();
    }

    public List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        for (ZipEntryBean entry : data) {
            for (FileBean bean : entry.getFileGroup().getFiles()) {
                if (bean.isSelect()) paths.add(bean.getPath());
            }
        }
        return paths;
    }

    public boolean isAllSelected() {
        for (ZipEntryBean entry : data) {
            for (FileBean bean : entry.getFileGroup().getFiles()) {
                if (!bean.isSelect()) return false;
            }
        }
        // Empty data never counts as all selected, but groups with no files do: two groups with
        // zero files each make this return true.
        return !data.isEmpty();
    }

    /**
     * Writes every file's flag, then redraws the whole list and runs the listener once, not once
     * per file.
     */
    private void setAll(boolean select) {
        for (ZipEntryBean entry : data) {
            for (FileBean bean : entry.getFileGroup().getFiles()) bean.setSelect(select);
        }
        notifyDataSetChanged();
        if (selectChangedListener != null) selectChangedListener.run();
    }

    public void selectAll() {
        setAll(true);
    }

    public void deselectAll() {
        setAll(false);
    }

    /**
     * Same effect as deselectAll, including the listener call.
     */
    public void clearSelection() {
        setAll(false);
    }
}
